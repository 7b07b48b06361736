/*
 * Exercises the avatar image helpers: ImageParam carries gender, target path, text and a
 * create-new flag, and ImageUtils draws 180-pixel square images from it. It also turns them into
 * PNG streams and file items and uploads them through the file service. setUp points
 * FileServiceFactory's image folder at a JUnit temp directory, so stored paths like
 * "/t/a/zhangsan.png" resolve under it. tearDown restores the previous folder and clears the
 * request context.
 */
package kd.bos.base.utils.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;

class ImageUtilsTest {

    @TempDir
    Path folder;
    /**
     * Image folder in effect before the test, put back in tearDown so later tests see the usual
     * location.
     */
    private String oldFolder;

    @BeforeEach
    void setUp() {
        RequestContext.set(null);
        oldFolder = FileServiceFactory.getImageFolder();
        FileServiceFactory.setImageFolder(folder.toString());
    }

    @AfterEach
    void tearDown() {
        FileServiceFactory.setImageFolder(oldFolder);
        RequestContext.set(null);
    }

    /**
     * Builds a parameter with the three fields the tests vary; every other field keeps
     * ImageParam's default.
     */
    private static ImageParam param(int gender, String path, String writing) {
        ImageParam p = new ImageParam();
        p.setGender(gender);
        p.setPath(path);
        p.setWriting(writing);
        return p;
    }

    /**
     * Scans pixels for an exact RGB match and stops at the first hit, so it tells whether any text
     * was painted in the given colour.
     */
    private static boolean hasColor(BufferedImage image, Color color) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void uploadStoresTheDrawnImageAndKeepsAnExistingFile() throws Exception {
        ImageParam first = param(1, "/t/a/zhangsan.png", "张");
        first.setCreateNewFileWhenExists(true);
        ImageUtils.uploadImage(first);
        assertEquals("/t/a/zhangsan.png", first.getPath());
        // The stored bytes are kept to prove that the second upload leaves this file unchanged.
        byte[] stored = Files.readAllBytes(folder.resolve("t/a/zhangsan.png"));
        BufferedImage image = ImageIO.read(folder.resolve("t/a/zhangsan.png").toFile());
        assertEquals(180, image.getWidth());
        // Pixel (0,0) lies in the background, so it carries the colour chosen by gender.
        assertEquals(first.getBackgroudColorByGender().getRGB(), image.getRGB(0, 0));

        // Same path again with the create-new flag: the upload picks another path, writes it back
        // into the parameter and stores the new image there.
        ImageParam second = param(2, "/t/a/zhangsan.png", "李");
        second.setCreateNewFileWhenExists(true);
        ImageUtils.uploadImage(second);
        assertNotEquals("/t/a/zhangsan.png", second.getPath());
        assertTrue(Files.exists(folder.resolve(second.getPath().substring(1))));
        assertArrayEquals(stored, Files.readAllBytes(folder.resolve("t/a/zhangsan.png")));
    }

    @Test
    void backgroundByGenderAndTextOnlyWithWriting() {
        ImageParam male = param(1, "/m.png", "AB");
        ImageParam female = param(2, "/f.png", " ");
        ImageParam other = param(0, "/o.png", null);
        // The male parameter is passed twice but is one map key, so three images result.
        Map<ImageParam, BufferedImage> images = ImageUtils.createBufferedImage(Arrays.asList(male, female, other, male));
        assertEquals(3, images.size());
        Color[] colors = {male.getBackgroudColorByGender(), female.getBackgroudColorByGender(),
                other.getBackgroudColorByGender()};
        assertEquals(colors[0].getRGB(), images.get(male).getRGB(0, 0));
        assertEquals(colors[1].getRGB(), images.get(female).getRGB(0, 0));
        // The opposite corner (179,179) is checked here, confirming that the 180 by 180 image is
        // filled to its edges.
        assertEquals(colors[2].getRGB(), images.get(other).getRGB(179, 179));
        assertTrue(hasColor(images.get(male), male.getWritingColor()));
        // A writing of one space, like a null writing, paints no text at all.
        assertFalse(hasColor(images.get(female), female.getWritingColor()));
        assertFalse(hasColor(images.get(other), other.getWritingColor()));
    }

    @Test
    void streamsAndItemsCarryDecodablePngAndTheParamPath() throws Exception {
        ImageParam p = param(1, "/x/y/a.png", "Li");
        Path cache = Files.createDirectory(folder.resolve("cache"));
        // ImageIO's disk caching writes its temporary files to this directory, so it can be
        // checked for leftovers; the finally block restores the default location.
        ImageIO.setCacheDirectory(cache.toFile());
        Map<ImageParam, InputStream> streams;
        try {
            streams = ImageUtils.createImageInputStream(List.of(p));
        } finally {
            ImageIO.setCacheDirectory(null);
        }
        // the image stream is closed, so its cache file is gone
        assertEquals(0, cache.toFile().list().length);
        byte[] bytes = streams.get(p).readAllBytes();
        // Bytes 1 to 3 of the PNG signature spell "PNG", so the stream holds a PNG.
        assertEquals("PNG", new String(bytes, 1, 3, "ISO-8859-1"));

        p.setCreateNewFileWhenExists(true);
        // The file item takes both its path and its create-new flag from the parameter.
        FileItem item = ImageUtils.createUploadFileItem(List.of(p)).get(p);
        assertEquals("/x/y/a.png", item.getPath());
        assertTrue(item.isCreateNewFileWhenExists());

        // An empty list and a null list both give an empty map rather than an error.
        assertTrue(ImageUtils.createUploadFileItem(Collections.emptyList()).isEmpty());
        assertTrue(ImageUtils.createImageInputStream(null).isEmpty());
    }

    @Test
    void imageFolderNamesTenantAccountMonthAppAndEntity() {
        RequestContext.get().setTenantId("t1");
        RequestContext.get().setAccountId("a1");
        // The month part is the current year and month in yyyyMM form.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        // Expected layout: tenant, account, month, then "base", the entity name and "images", with
        // leading and trailing slashes.
        assertEquals("/t1/a1/" + month + "/base/bos_user/images/", ImageUtils.getImageAbstractFolder("bos_user"));
    }
}
