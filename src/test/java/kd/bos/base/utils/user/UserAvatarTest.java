/*
 * Checks UserUtils.createAvatar, which gives each user without a picture an avatar. When the name
 * yields letters the avatar is drawn; otherwise it is a shared default avatar downloaded from the
 * client context path and stored in the file service. setUp fixes tenant and account, points the
 * image folder at a temp directory and starts a local HTTP server that serves a small PNG at the
 * default avatar's URL and counts requests. tearDown stops the server and restores the folder and
 * the context.
 */
package kd.bos.base.utils.user;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import kd.bos.base.utils.image.ImageParam;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class UserAvatarTest {

    /**
     * Path under the image folder where the downloaded default avatar is expected to be stored.
     */
    private static final String DEFAULT_AVATAR = "/t1/a1/202508/base/bos_user/images/pc/other/avatar_180_180.png";

    @TempDir
    Path folder;
    private String oldFolder;
    private HttpServer server;
    /**
     * Counts requests to the server, showing how often the default avatar was fetched.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private byte[] png;

    @BeforeEach
    void setUp() throws Exception {
        RequestContext.set(null);
        RequestContext.get().setTenantId("t1");
        RequestContext.get().setAccountId("a1");
        oldFolder = FileServiceFactory.getImageFolder();
        FileServiceFactory.setImageFolder(folder.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new 4 by 4 RGB image is all black; the stored default avatar must equal these PNG
        // bytes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, which the client path below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ierp/images/pc/other/avatar_180_180.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The default avatar is downloaded relative to this address, matching the "/ierp" context
        // created above.
        RequestContext.get().setClientFullContextPath("http://127.0.0.1:" + server.getAddress().getPort() + "/ierp");
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
        FileServiceFactory.setImageFolder(oldFolder);
        RequestContext.set(null);
    }

    private static DynamicObject user(String name, String fullPinyin, int gender, String picture) {
        DynamicObject u = BusinessDataServiceHelper.newDynamicObject("bos_user");
        u.set("name", name);
        u.set("fullpinyin", fullPinyin);
        u.set("gender", gender);
        u.set("picturefield", picture);
        return u;
    }

    @Test
    void drawnDefaultAndKeptAvatars() throws Exception {
        DynamicObject drawn = user("张三", "zhangsan", 2, null);
        DynamicObject symbols = user("#", "", 1, null);
        DynamicObject symbols2 = user("@@", "", 1, null);
        DynamicObject pictured = user("李四", "lisi", 1, "/own.png");
        UserUtils.createAvatar(List.of(drawn, symbols, symbols2, pictured));

        String path = drawn.getString("picturefield");
        // The drawn file is named from the full pinyin, a dash and further characters, under the
        // user image folder.
        assertTrue(path.startsWith(UserUtils.getUserImageAbstractFolder() + "zhangsan-") && path.endsWith(".png"), path);
        BufferedImage image = ImageIO.read(folder.resolve(path.substring(1)).toFile());
        ImageParam female = new ImageParam();
        female.setGender(2);
        // Gender 2 selects the background colour checked at the corner.
        assertEquals(female.getBackgroudColorByGender().getRGB(), image.getRGB(0, 0));

        assertEquals(DEFAULT_AVATAR, symbols.getString("picturefield"));
        assertEquals(DEFAULT_AVATAR, symbols2.getString("picturefield"));
        // "#" and "@@" yield no letters, so both users get the downloaded file, stored byte for
        // byte.
        assertArrayEquals(png, Files.readAllBytes(folder.resolve(DEFAULT_AVATAR.substring(1))));
        assertEquals("/own.png", pictured.getString("picturefield"));

        // the stored default avatar is reused without another download
        DynamicObject later = user("?", "", 0, null);
        UserUtils.createAvatar(new DynamicObject[] {later});
        assertEquals(DEFAULT_AVATAR, later.getString("picturefield"));
        // A single request served all three users whose names have no letters.
        assertEquals(1, hits.get());
    }

    @Test
    void failedDefaultDownloadDrawsRandomCharacters() {
        // With the server down, the default avatar download fails.
        server.stop(0);
        DynamicObject symbols = user("#", "", 1, null);
        UserUtils.createAvatar(new DynamicObject[] {symbols});
        String path = symbols.getString("picturefield");
        // With an empty pinyin the file name starts with the dash right after the folder; the
        // drawn image is stored, while no default avatar is.
        assertTrue(path.startsWith(UserUtils.getUserImageAbstractFolder() + "-") && path.endsWith(".png"), path);
        assertTrue(Files.exists(folder.resolve(path.substring(1))));
        assertTrue(!Files.exists(folder.resolve(DEFAULT_AVATAR.substring(1))));
    }
}
