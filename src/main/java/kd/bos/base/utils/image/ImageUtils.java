/*
 * Renders text avatars and uploads them. Each ImageParam becomes an RGB image filled with its
 * background colour and, when it has non-blank writing, that text centred on it. Each image is
 * then encoded in memory in the param's format, wrapped as a user-avatar upload item and sent to
 * the image file service. The stages chain through createBufferedImage, createImageInputStream,
 * createUploadFileItem and uploadImage, and each returns an empty map for empty input so later
 * stages stop early. Results are keyed by ImageParam, so a param listed twice yields one entry.
 * The upload writes each server path back into its param.
 */
package kd.bos.base.utils.image;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import kd.bos.context.RequestContext;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppMetadataCache;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.service.attachment.FileItemExt;
import kd.bos.service.attachment.FileSource;

/**
 * 图片工具类
 */
public class ImageUtils {

	private ImageUtils() {
	}

	private static final Log logger = LogFactory.getLog(ImageUtils.class);
	
	public static final String FOLDER_IMAGES = "images";
	/**
	 * 文件夹名格式
	 */
	private static final String DATE_FOLDER_FORMAT = "yyyyMM";
	
	public static final String EXTENSION_PNG = ".png";

	/**
	 * 批量创建带文字的BufferedImage
	 */
	public static Map<ImageParam, BufferedImage> createBufferedImage(List<ImageParam> imageList) {
		if (CollectionUtils.isEmpty(imageList)) {
			return new HashMap<>(0);
		}
		Map<ImageParam, BufferedImage> bufferedImageMap = new HashMap<>(imageList.size());
		for (ImageParam imageParam : imageList) {
			bufferedImageMap.put(imageParam, createBufferedImage(imageParam));
		}
		return bufferedImageMap;
	}

	/**
	 * 创建带文字的BufferedImage
	 */
	private static BufferedImage createBufferedImage(ImageParam imageParam) {
		int width = imageParam.getWidth();
		int height = imageParam.getHeight();
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) bi.getGraphics();
		g2.setColor(imageParam.getBackgroudColorByGender());
		g2.fillRect(0, 0, width, height);
		// Null or blank writing returns the plain background image. The graphics context is
		// disposed on both paths.
		if (imageParam.getWriting() == null || imageParam.getWriting().trim().length() == 0) {
			g2.dispose();
			return bi;
		}
		g2.setFont(imageParam.getWritingFont());
		g2.setColor(imageParam.getWritingColor());
		FontRenderContext context = g2.getFontRenderContext();
		Rectangle2D bounds = imageParam.getWritingFont().getStringBounds(imageParam.getWriting(), context);
		// x and y centre the text's bounding box. getStringBounds puts the box top at -ascent from
		// the baseline, so adding -bounds.getY() turns that top into the baseline drawString
		// needs. For example, a 100 by 100 image with bounds 40 wide, 20 tall and y -15 gives x
		// 30, y 40 and baseline 55; the values are truncated to int.
		double x = (width - bounds.getWidth()) / 2;
		double y = (height - bounds.getHeight()) / 2;
		double ascent = -bounds.getY();
		double baseY = y + ascent;
		g2.drawString(imageParam.getWriting(), (int) x, (int) baseY);
		g2.dispose();
		return bi;
	}
	
	/**
	 * 在内存中创建图像的输入流
	 */
	public static Map<ImageParam, InputStream> createImageInputStream(List<ImageParam> imageList) {
		// 创建BufferedImage
		Map<ImageParam, BufferedImage> bufferedImageMap = createBufferedImage(imageList);
		if (CollectionUtils.isEmpty(bufferedImageMap)) {
			return new HashMap<>(0);
		}
		// 转输入流
		Map<ImageParam, InputStream> inputStreamMap = new HashMap<>(bufferedImageMap.size());
		try {
			// Each image gets its own byte buffer, copied into a fresh ByteArrayInputStream that
			// reads from the start, once the image stream and its cache file are closed. The try
			// wraps the whole loop, so an IOException is logged at info and the map keeps only the
			// images written before it.
			for (Entry<ImageParam, BufferedImage> bufferedImageEntry : bufferedImageMap.entrySet()) {
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				ImageOutputStream imOut = ImageIO.createImageOutputStream(bs);
				ImageParam imageParam = bufferedImageEntry.getKey();
				ImageIO.write(bufferedImageEntry.getValue(), imageParam.getFormatName(), imOut);
				imOut.close();
				inputStreamMap.put(imageParam, new ByteArrayInputStream(bs.toByteArray()));
			}
		} catch (IOException e) {
			logger.info("生成图片输入流失败："+e.getMessage());
		}
		return inputStreamMap;
	}

	/**
	 * 创建上传的文件
	 */
	public static Map<ImageParam, FileItem> createUploadFileItem(List<ImageParam> imageList) {
		// 获取图像的输入流
		Map<ImageParam, InputStream> inputStreamMap = createImageInputStream(imageList);
		if (CollectionUtils.isEmpty(inputStreamMap)) {
			return new HashMap<>(0);
		}
		Map<ImageParam, FileItem> fileItemMap = new HashMap<>(inputStreamMap.size());
		// 创建上传的文件
		for (Entry<ImageParam, InputStream> inputStreamEntry : inputStreamMap.entrySet()) {
			ImageParam imageParam = inputStreamEntry.getKey();
			// Name and path come from the param at this point, before uploadImage replaces the
			// path with the server path.
			FileItemExt fileItem = new FileItemExt(imageParam.getName(), imageParam.getPath(), inputStreamEntry.getValue());
			fileItem.setSource(FileSource.USER_AVATAR);
			fileItem.setCreateNewFileWhenExists(imageParam.isCreateNewFileWhenExists());
			fileItemMap.put(imageParam, fileItem);
		}
		return fileItemMap;
	}

	/**
	 * 生成多张以文字为内容的图片上传至文件服务器
	 */
	public static void uploadImage(List<ImageParam> imageList) {
		// 创建上传的文件
		Map<ImageParam, FileItem> fileItemMap = createUploadFileItem(imageList);
		if (CollectionUtils.isEmpty(fileItemMap)) {
			return;
		}
		FileService fileService = FileServiceFactory.getImageFileService();
		// 上传文件至文件服务器
		for (Entry<ImageParam, FileItem> fileItemEntry : fileItemMap.entrySet()) {
			ImageParam imageParam = fileItemEntry.getKey();
			FileItem fileItem = fileItemEntry.getValue();
			// The path returned by the file service overwrites the param's path, which is how
			// callers receive where each image was stored.
			String fileServerPath = fileService.upload(fileItem);
			// 获取存储在文件服务器的路径
			imageParam.setPath(fileServerPath);
		}
	}

	/**
	 * 生成一张以文字为内容的图片上传至文件服务器
	 */
	public static void uploadImage(ImageParam imageParam) {
		if (imageParam == null) {
			return;
		}
		// A single param is wrapped in a one-element list so it runs through the batch path; null
		// is ignored.
		List<ImageParam> imageList = new ArrayList<>(1);
		imageList.add(imageParam);
		uploadImage(imageList);
	}

	/**
	 * 获取图片摘要文件夹
	 * @param entryEntityNumber 实体标识
	 */
	public static String getImageAbstractFolder(String entryEntityNumber) {
		// Builds "/tenant/account/yyyyMM/appNumber/entity/images/", where the month segment comes
		// from the current time in the JVM default time zone. The app number is resolved from the
		// entity number through BizAppService and then AppMetadataCache.
		StringBuilder path = new StringBuilder("/");
		// 添加租户标识
		path.append(RequestContext.get().getTenantId());
		path.append("/");
		// 添加账套ID
		path.append(RequestContext.get().getAccountId());
		path.append("/");
		// 添加文件生成年月
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FOLDER_FORMAT);
		String date = sdf.format(new Date());
		path.append(date);
		path.append("/");
		// 添加应用标识
		BizAppService bizAppService = ServiceFactory.getService(BizAppService.class);
		String appId = bizAppService.getAppIdByFormNum(entryEntityNumber);
		String appNumber = AppMetadataCache.getAppNumberById(appId);
		path.append(appNumber);
		path.append("/");
		// 添加实体标识
		path.append(entryEntityNumber);
		path.append("/");
		// 添加images文件夹标识
		path.append(FOLDER_IMAGES);
		path.append("/");
		return path.toString();
	}

}
