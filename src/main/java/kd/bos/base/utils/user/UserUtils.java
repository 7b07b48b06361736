/*
 * Fills in user records and builds user queries. It sets name spellings and generates a unique
 * login name, draws avatar images, and keeps the usertypes entries in step with the comma-joined
 * usertype string, with query filters over that string. It also builds the user-list filter
 * limited to permitted organizations and applies the name merge style. Login names flow from
 * transUserNamePinyin through getUserNameByFormatedFullPinyin and doGetUserNameByFullPinyin to
 * getExistsUserNames and addNumberToUserName. The caller's existsUserNames set is mutated along
 * the way, so names produced in one batch never collide with each other. Every member is static
 * and the class keeps no mutable state of its own.
 */
package kd.bos.base.utils.user;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.utils.BaseUtils;
import kd.bos.base.utils.image.ImageParam;
import kd.bos.base.utils.image.ImageUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.BasedataProp;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IPageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.attachment.FileItemExt;
import kd.bos.service.attachment.FileSource;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class UserUtils {

    /**
     * Private so the utility class cannot be instantiated.
     */
    private UserUtils() {}

    //region 成员变量

    private static final Log logger = LogFactory.getLog(UserUtils.class);

    /**
     * 存放全拼的字段 (正常长度)
     */
    public static final int LENGTH_LIMIT_FULL_PINYIN_ = 100;

    /**
     * 存放首字母的字段 (正常长度)
     */
    public static final int LENGTH_LIMIT_SIMPLE_PINYIN = 50;

    /**
     * 用户名的长度
     */
    public static final int USERNAME_MIN_LENGTH = 1;

    /**
     * Upper bound used both to cut an over-long spelling before numbering and to detect when a
     * numeric suffix pushes a candidate name past the limit.
     */
    public static final int USERNAME_MAX_LENGTH = 32;

    public static final String FOLDER_AVATAR = "avatar";

    /**
     * Field path that reaches the usertype string through a user reference;
     * getUserTypeRefLikeFilter uses it for entities that point at a user rather than the user
     * entity itself.
     */
    private static final String USER_USERTYPE = "user.usertype";

    public static final String PARAM_EXTERNAL_USER_TYPE_ALL = "all";

    public static final String PARAM_EXTERNAL_USER_TYPE = "externalUserType";

    /**
     * Page cache key for the serialized admin-charge filter; an empty string stored under it means
     * the filter was already computed and turned out to be null.
     */
    public static final String CACHE_ADMIN_CHARGE_USER = "cache_admin_charge_user";

    public static final String PARAM_IS_ORG_BASE_ADMIN = "isOrgBaseAdmin";

    /**
     * Primary key of the name merge style record; it is compared with the system parameter and
     * with the user's ns_namestyle id, and loaded by getNameMergeStyleDynamicObject.
     */
    public static final long NAME_MERGE_STYLE = 1997239714909794304L;

    public static final String NS_NAME_STYLE = "ns_namestyle";

    public static final String NS_FIRST_NAME = "ns_firstname";
    //endregion

    //region 动态对象
    //region 设置姓名字段(name、ns_firstname)
    /**
     * 翻译人员姓名拼音
     *
     * @param userObj         原始人员动态对象
     * @param existsUserNames 已存在用户名集合
     */
    public static void transUserNamePinyin(DynamicObject userObj, Set<String> existsUserNames) {
        // Same as the three-argument form with login name generation switched on.
        transUserNamePinyin(userObj, existsUserNames, true);
    }

    /**
     * 翻译人员姓名拼音
     *
     * @param userObj             原始人员动态对象
     * @param existsUserNames     已存在用户名集合
     * @param isSettingUsername 是否设置用户名(username)
     */
    public static void transUserNamePinyin(DynamicObject userObj, Set<String> existsUserNames, boolean isSettingUsername) {
        if (userObj == null) {
            return;
        }

        String name = userObj.getString("name");
        // Without a name no spelling can be produced, so only the login name is filled, and only
        // when blank, with a freshly generated id for bos_user.
        if (StringUtils.isBlank(name)) {
            if (isSettingUsername && StringUtils.isBlank(userObj.getString("username"))) {
                // 姓名为空时，用户名使用生成的ID
                userObj.set("username", String.valueOf(DB.genLongId("bos_user")));
            }
            return;
        }

        // 先判断拼音
        String fullPinyin = userObj.getString("fullpinyin");
        boolean needFullPinyin = StringUtils.isBlank(fullPinyin);
        // Each spelling field is filled only when blank, so values already set are kept;
        // getSpellByName runs at most once for both fields.
        boolean needSimplePinyin = StringUtils.isBlank(userObj.get("simplepinyin"));
        if (needFullPinyin || needSimplePinyin) {
            Map<String, String> spellMap = UserUtils.getSpellByName(name);
            if (needFullPinyin) {
                fullPinyin = spellMap.get("fullSpell");
                userObj.set("fullpinyin", fullPinyin);
            }
            if (needSimplePinyin) {
                userObj.set("simplepinyin", spellMap.get("firstSpell"));
            }
        }
        // 判断用户账号 为空才根据全拼生成
        if (isSettingUsername && StringUtils.isBlank(userObj.get("username"))) {
            // The full spelling, stored or just computed, goes through formatNameSpell first. The
            // user's own id lets the database check skip the user's current name.
            String userName = UserUtils.getUserNameByFormatedFullPinyin(userObj.getLong("id"),
                    UserUtils.formatNameSpell(fullPinyin), existsUserNames);
            userObj.set("username", userName);
        }
    }

    /**
     * 翻译人员姓名全拼
     *
     * @param name 人员姓名
     * @return 姓名全拼
     */
    public static String getFullSpellByName(String name) {
        Map<String, String> spellByName = UserUtils.getSpellByName(name);
        return spellByName.get("fullSpell");
    }

    /**
     * 翻译人员姓名拼音首字母
     *
     * @param name 人员姓名
     * @return 姓名拼音首字母
     */
    public static String getFirstSpellByName(String name) {
        Map<String, String> spellByName = UserUtils.getSpellByName(name);
        return spellByName.get("firstSpell");
    }

    /**
     * Asks BaseUtils.getSpell for the single name and returns its entry. It never returns null:
     * when there is no entry or the encoding fails, it returns a map whose fullSpell and
     * firstSpell are both empty.
     */
    private static Map<String, String> getSpellByName(String name) {
        try {
            Map<String, Map<String, String>> result = BaseUtils
                    .getSpell(Collections.singleton(name));
            Map<String, String> spellMap = result.get(name);
            if (spellMap != null) {
                return spellMap;
            }
        } catch (UnsupportedEncodingException e) {
            logger.info("翻译人员姓名拼音失败：" + e.getMessage(), e);
        }
        // 无结果
        Map<String, String> emptyMap = new HashMap<>(4);
        emptyMap.put("fullSpell", "");
        emptyMap.put("firstSpell", "");
        return emptyMap;
    }

    /**
     * 获取去重后用户名
     *
     * @param userId              用户ID
     * @param fullPingYin         姓名全拼
     * @param existsUserNames 已存在用户名集合
     * @return 去重后的用户名
     */
    public static String getUserNameByFullPinyin(long userId, String fullPingYin, Set<String> existsUserNames) {
        // Defaults to also checking the database for existing names.
        return getUserNameByFullPinyin(userId, fullPingYin, existsUserNames, true);
    }

    /**
     * 获取去重后用户名
     *
     * @param userId              用户ID
     * @param fullPingYin         姓名全拼
     * @param existsUserNames 已存在用户名集合
     * @param checkFromDb     是否从数据库中检测是否存在
     * @return 去重后的用户名
     */
    public static String getUserNameByFullPinyin(long userId, String fullPingYin, Set<String> existsUserNames,
                                                 boolean checkFromDb) {
        // Formats the spelling first, so characters other than ASCII letters and digits never
        // reach the generated login name.
        return getUserNameByFormatedFullPinyin(userId, formatNameSpell(fullPingYin), existsUserNames, checkFromDb);
    }

    public static String getUserNameByFormatedFullPinyin(long userId, String fullPingYin, Set<String> existsUserNames) {
        // Caller must pass an already formatted spelling; the database is always consulted.
        return getUserNameByFormatedFullPinyin(userId, fullPingYin, existsUserNames, true);
    }

    private static String getUserNameByFormatedFullPinyin(long userId, String fullPingYin, Set<String> existsUserNames,
                                                          boolean checkFromDb) {

        String userName = null;
        // A blank spelling skips generation entirely and falls through to the numeric fallback
        // below.
        if (StringUtils.isNotBlank(fullPingYin)) {
            // 容错处理一下
            int length = fullPingYin.length();
            // For example a 40-character spelling is cut to its first 32 characters before
            // numbering starts.
            if (length > USERNAME_MAX_LENGTH) {
                fullPingYin = fullPingYin.substring(0, USERNAME_MAX_LENGTH);
            } else if (length < USERNAME_MIN_LENGTH) {
                fullPingYin = "user_" + fullPingYin;
            }

            userName = doGetUserNameByFullPinyin(userId, fullPingYin, existsUserNames, checkFromDb);
        }
        // Fallback when no spelling-based name fits: the user's id if positive, otherwise a new
        // generated id. It is recorded in the caller's set so later users in the batch see it, but
        // it is not checked against the database.
        if (StringUtils.isBlank(userName)) {
            userName = String.valueOf(userId > 0 ? userId : DB.genLongId("bos_user"));
            if (existsUserNames != null) {
                existsUserNames.add(userName);
            }
        }

        return userName;
    }

    /**
     * Returns an empty string for blank input. Carets are removed first, and the regex then drops
     * everything but ASCII letters and digits (the caret inside the class is otherwise kept), so
     * "zhang^san-1" becomes "zhangsan1".
     */
    public static String formatNameSpell(String fullPingYin) {
        if (StringUtils.isBlank(fullPingYin)) {
            return "";
        } else {
            fullPingYin = fullPingYin.replace("^", "");
        }
        // 过滤特殊字符
        return fullPingYin.replaceAll("[^a-z^A-Z^0-9]", "");
    }

    /**
     * Merges the database names into the caller's set, which is mutated, and numbers the base
     * name. If the result exceeds 32 characters, the base loses its last character and the search
     * repeats, with a new database query when checkFromDb is set. Example: with a 31-character
     * base where the base and base1 to base9 exist, base10 has 33 characters, so a 30-character
     * base is tried next. A base shortened to one character gives up with an empty string, and the
     * caller then falls back to an id.
     */
    private static String doGetUserNameByFullPinyin(long userId, String fullPingYin, Set<String> existsUserNames,
                                                    boolean checkFromDb) {

        // When the caller passes no set, the database result becomes the working set, so names
        // reserved here are not visible to the caller.
        Set<String> dbUserNames = checkFromDb ? getExistsUserNames(userId, fullPingYin) : new HashSet<>(0);
        if (existsUserNames == null) {
            existsUserNames = dbUserNames;
        } else {
            existsUserNames.addAll(dbUserNames);
        }
        String userName = addNumberToUserName(fullPingYin, existsUserNames);
        if (userName.length() > USERNAME_MAX_LENGTH) {
            // 超过32位，则从全拼中截取
            if (fullPingYin.length() == USERNAME_MIN_LENGTH) {
                return "";
            }
            fullPingYin = fullPingYin.substring(0, fullPingYin.length() - 1);
            return doGetUserNameByFullPinyin(userId, fullPingYin, existsUserNames, checkFromDb);
        } else {
            // 将生成的用户名添加到已存在用户名集合中
            existsUserNames.add(userName);
            return userName;
        }
    }

    /**
     * 获取全拼相似的其他用户名
     *
     * @param userId    人员ID，排除自身
     * @param fullPingYin 全拼
     * @return 以全拼开头的其他用户名（含小写形式）
     */
    public static Set<String> getExistsUserNames(long userId, String fullPingYin) {
        Set<String> existsUserNames = new HashSet<>();
        // The prefix match returns the base name and every numbered variant of it in a single
        // query.
        QFilter usernameFilter = QFilter.like("username", fullPingYin + "%");
        QFilter[] filters = new QFilter[]{usernameFilter};

        // 先从数据库中获取均类似的用户名
        DataSet dataSet = QueryServiceHelper.queryDataSet("UserUtils.getExistsUserNames", "bos_user", "id,username", filters, "");
        try {
            for (Row row : dataSet) {
                // The user's own row is skipped, so regenerating a name for an existing user may
                // return the name it already has.
                if (userId == row.getLong("id")) {
                    continue;
                }
                String userName = row.getString("username");
                if(userName == null){
                    continue;
                }
                existsUserNames.add(userName);
                // Both the stored and the lowercase form are kept because addNumberToUserName
                // tests a candidate in both forms.
                existsUserNames.add(userName.toLowerCase());
            }
        } finally {
            // The data set is closed even when iterating it throws.
            if (dataSet != null) {
                dataSet.close();
            }
        }
        return existsUserNames;
    }

    /**
     * 获取所有用户账号
     *
     * @param lowerCaseKey 结果是否忽略大小写 true: 转小写
     * @param prefix       查询以prefix开头的用户账号 为空则查所有
     * @return 用户账号 -> (用户ID -> 用户账号)
     */
    public static Map<String, Map<Long, String>> getAllUserNames(boolean lowerCaseKey, String prefix) {
        // Reads the user table directly through the base route. With a prefix, names starting with
        // its all-uppercase or all-lowercase form are returned. Each key is the login name,
        // lowercased when lowerCaseKey is true, and maps user id to the stored name. So "Tom" with
        // id 1 and "tom" with id 2 give "tom" -> {1:"Tom", 2:"tom"}, which exposes case-only
        // duplicates.
        String whereSql = "";
        Object[] params = new Object[0];
        if (StringUtils.isNotBlank(prefix)) {
            whereSql = " where fusername like ? or fusername like ?";
            params = new Object[]{prefix.toUpperCase() + "%", prefix.toLowerCase() + "%"};
        }
        return DB.query(DBRoute.base, "select fid id,fusername username from t_sec_user_u" + whereSql, params, resultSet -> {
            // 所有用户的用户名
            Map<String, Map<Long, String>> existsMap = new HashMap<>(1024);
            while (resultSet.next()) {
                long id = resultSet.getLong("id");
                String userName = resultSet.getString("username");
                String key = userName;
                if (lowerCaseKey) {
                    key = key.toLowerCase();
                }
                //忽略大小写
                existsMap.computeIfAbsent(key, v -> new HashMap<>(4)).put(id, userName);
            }
            return existsMap;
        });
    }

    /**
     * Tries the base, then base1, base2 and so on until neither the candidate nor its lowercase
     * form is in the set. With {zhangsan, zhangsan1} it returns zhangsan2. It does not reserve the
     * result; the caller adds it.
     */
    private static String addNumberToUserName(String baseUserName, Set<String> existsUserNames) {
        int number = 1;
        String newUserName = baseUserName;
        while (existsUserNames.contains(newUserName.toLowerCase()) || existsUserNames.contains(newUserName)) {
            newUserName = baseUserName + number++;
        }
        return newUserName;
    }
    //endregion

    //region 头像
    /**
     * 创建人员头像
     *
     * @param userObjList 原始人员动态对象
     */
    public static void createAvatar(List<DynamicObject> userObjList) {
        // 不存在需要处理的数据
        if (CollectionUtils.isEmpty(userObjList)) {
            return;
        }
        // Delegates to the array form after the empty check.
        createAvatar(userObjList.toArray(new DynamicObject[userObjList.size()]));
    }

    /**
     * 创建人员头像
     *
     * @param userObjArr 原始人员动态对象
     */
    public static void createAvatar(DynamicObject[] userObjArr) {
        // 不存在需要处理的数据
        if (userObjArr == null || userObjArr.length == 0) {
            return;
        }
        // The target folder is computed once for the whole batch.
        String userAvatarFolder = getUserImageAbstractFolder();
        try {
            // The default avatar is uploaded lazily, at most once per call. A failed upload leaves
            // an empty string, which is non-null, so it is not retried for the rest of the batch.
            String defaultAvatarPath = null;
            for (DynamicObject userObj : userObjArr) {
                String avatarPath = userObj.getString("picturefield");
                // Users that already have a picture are left untouched.
                if (StringUtils.isNotBlank(avatarPath)) {
                    continue;
                }
                String imageWriting = UserUtils.getImageWriting(userObj.getString("name"));
                // A name yielding no drawable characters gets the shared default avatar. If that
                // upload failed, two random characters are drawn on a generated image instead.
                if (StringUtils.isBlank(imageWriting)) {
                    if(defaultAvatarPath==null) {
                        defaultAvatarPath = uploadDefaultAvatar();
                    }
                    if (StringUtils.isNotBlank(defaultAvatarPath)) {
                        userObj.set("picturefield", defaultAvatarPath);
                        continue;
                    } else {
                        imageWriting = BaseUtils.getRandomChars(2);
                    }
                }
                ImageParam imageParam = new ImageParam();
                imageParam.setGender(userObj.getInt("gender"));
                imageParam.setPath(createAvatarPath(userAvatarFolder, userObj));
                imageParam.setWriting(imageWriting);
                // Asks ImageUtils to write a new file rather than overwrite one already at the
                // path.
                imageParam.setCreateNewFileWhenExists(true);

                ImageUtils.uploadImage(imageParam);
                // The path is read back from imageParam after uploading, so any change the upload
                // made to it is stored on the user.
                userObj.set("picturefield", imageParam.getPath());
            }
        } catch (Exception e) {
            logger.info("创建人员头像发生异常：" + e.getMessage(), e);
        }
    }

    /**
     * 生成上传默认头像
     *
     * @return 头像存储路径
     */
    private static String uploadDefaultAvatar() {
        // Returns the file-service path of the default avatar. If the file already exists in the
        // tenant/account folder its path is reused. Otherwise the static image is downloaded from
        // the client context URL and uploaded. Any failure yields an empty string. The stream is
        // closed in finally and close errors are only logged.
        InputStream inputStream = null;
        try {
            String defaultAvatarFolder = getDefaultAvatarFolder();
            String defaultAvatarPath = defaultAvatarFolder + DEFAULT_AVATAR_NAME;
            FileService fileService = FileServiceFactory.getImageFileService();
            if (fileService.exists(defaultAvatarPath)) {
                return defaultAvatarPath;
            }

            String clientFullContextPath = RequestContext.get().getClientFullContextPath();
            // Guarantees exactly one slash between the context path and the relative image path.
            if (!clientFullContextPath.endsWith("/")) {
                clientFullContextPath = clientFullContextPath + "/";
            }
            URLConnection urlConnection = new URL(clientFullContextPath + DEFAULT_AVATAR_PATH + DEFAULT_AVATAR_NAME)
                    .openConnection();
            inputStream = urlConnection.getInputStream();
            FileItemExt fileItem = new FileItemExt(DEFAULT_AVATAR_NAME, defaultAvatarPath, inputStream);
            fileItem.setSource(FileSource.USER_AVATAR);
            // Upload must not create a second copy when the file already exists at that path.
            fileItem.setCreateNewFileWhenExists(false);
            return fileService.upload(fileItem);
        } catch (Exception e) {
            logger.warn("生成默认头像发生异常", e);
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    logger.debug("关闭默认头像文件流发生异常：" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取用户头像的抽象文件夹，即人员图片抽象文件夹下的avatar/目录
     *
     * @return FILE_SERVICE 中的路径
     */
    public static String getUserImageAbstractFolder() {
        // Appends "avatar/" to the image folder ImageUtils gives for bos_user.
        return ImageUtils.getImageAbstractFolder("bos_user") + FOLDER_AVATAR + "/";
    }

    /**
     * Builds folder + full spelling + "-" + short UUID + ".png". The UUID keeps the paths of users
     * with identical spellings distinct.
     */
    private static String createAvatarPath(String userAvatarFolder, DynamicObject userObj) {
        // 生成的用户头像规则 名字全拼 + "-" + 短UUID + ".png"
        StringBuilder path = new StringBuilder(userAvatarFolder);
        path.append(userObj.getString("fullpinyin"));
        path.append("-");
        path.append(BaseUtils.generateShortUUID());
        path.append(ImageUtils.EXTENSION_PNG);
        return path.toString();
    }

    private static final String DEFAULT_AVATAR_PATH = "images/pc/other/";

    private static final String DEFAULT_AVATAR_NAME = "avatar_180_180.png";

    /**
     * 获取默认头像的用户文件夹
     *
     * @return 头像的用户文件夹
     */
    private static String getDefaultAvatarFolder() {
        // Produces "/<tenantId>/<accountId>/202508/base/bos_user/images/pc/other/" from the
        // current request context. Because the path depends only on tenant and account, every user
        // of that account shares one default avatar file, which the exists check finds after the
        // first upload.
        StringBuilder path = new StringBuilder("/");
        path.append(RequestContext.get().getTenantId());
        path.append("/");
        path.append(RequestContext.get().getAccountId());
        path.append("/");
        path.append("202508");
        path.append("/");
        path.append("base");
        path.append("/");
        path.append("bos_user");
        path.append("/");
        path.append(DEFAULT_AVATAR_PATH);
        return path.toString();
    }

    /**
     * Matches one ASCII letter or digit.
     */
    private static final String DEFAULT_AVATAR_CHAR = "[0-9a-zA-Z]";

    /**
     * Scans the name from its end. The first Chinese character met is returned alone, even after
     * letters were collected. Otherwise up to two trailing letters or digits are returned in their
     * original order. "Tom Li" gives "Li", "A张B" gives "张", and a name made only of symbols gives
     * "".
     */
    private static String getImageWriting(String name) {
        if (StringUtils.isBlank(name)) {
            return "";
        }
        char[] chars = name.toCharArray();
        String letterOrDigit = "";
        for (int i = chars.length - 1; i >= 0; i--) {
            char aChar = chars[i];
            String imageString = String.valueOf(aChar);
            // 如果有中文，就返回中文
            if (BaseUtils.isChinese(imageString)) {
                return imageString;
            }
            // 匹配英文或数字
            if (imageString.matches(DEFAULT_AVATAR_CHAR)) {
                letterOrDigit = aChar + letterOrDigit;
                if (letterOrDigit.length() == 2) {
                    return letterOrDigit;
                }
            }
        }
        return letterOrDigit;
    }
    //endregion

    //region 用户类型
    /**
     * 解析旧用户类型
     * 兼容原来的usertype字符串
     *
     * @param userObj     用户动态对象
     */
    public static void parseUserType(DynamicObject userObj) {
        // Loads all enabled user types from cache on every call; callers handling many users can
        // pass a preloaded map instead.
        parseUserType(userObj, getAllUserType());
    }

    /**
     * 解析旧用户类型
     * 兼容原来的usertype字符串
     *
     * @param userObj     用户动态对象
     * @param userTypeMap 用户类型映射
     */
    public static void parseUserType(DynamicObject userObj, Map<Object, DynamicObject> userTypeMap) {
        // Synchronizes the two representations of a user's types. A non-empty usertypes collection
        // wins, and the string is rebuilt from it. Otherwise the string is parsed into ids and the
        // collection is filled from it.
        if (userObj == null) {
            return;
        }
        // A null map falls back to all enabled types.
        if (userTypeMap == null) {
            userTypeMap = getAllUserType();
        }
        DynamicObjectCollection userTypesCol = userObj.getDynamicObjectCollection("usertypes");
        if (!CollectionUtils.isEmpty(userTypesCol)) {
            // 赋值字符串字段
            StringJoiner sj = new StringJoiner(",");
            for (DynamicObject userTypeEditObj : userTypesCol) {
                DynamicObject userTypeObj = userTypeEditObj.getDynamicObject("fbasedataid");
                if (userTypeObj != null) {
                    // Primary keys are joined in collection order, so types 1 and 3 give "1,3".
                    sj.add(userTypeObj.getPkValue().toString());
                }
            }

            userObj.set("usertype", sj.toString());
            return;
        }

        // 兼容字符串字段
        // 收集所有字符串中的类型编码
        String paramUserTypeStr = userObj.getString("usertype");
        List<Long> paramUserTypeList = new ArrayList<>();
        if (StringUtils.isNotBlank(paramUserTypeStr)) {
            String[] paramUserTypeArr = paramUserTypeStr.split(",");
            for (String userTypeId : paramUserTypeArr) {
                if (StringUtils.isNotBlank(userTypeId)) {
                    // Each non-blank segment must parse as a long; Long.valueOf throws
                    // NumberFormatException otherwise.
                    paramUserTypeList.add(Long.valueOf(userTypeId));
                }
            }
        }
        if (paramUserTypeList.isEmpty()) {
            // 修改不兼容
            if (userObj.getDataEntityState().getFromDatabase()) {
                return;
            }
            // 创建默认值
            paramUserTypeList.add(1L);
        }

        // 遍历类型编码，依次添加到用户类型中
        DynamicObjectType userTypesDynamicObjectType = userTypesCol.getDynamicObjectType();
        StringJoiner sj = new StringJoiner(",");
        for (Long userTypeId : paramUserTypeList) {
            // Ids missing from the map, for example disabled types, are dropped from both the
            // collection and the rebuilt string.
            DynamicObject userTypeObj = userTypeMap.get(userTypeId);
            if (userTypeObj != null) {
                DynamicObject userTypeEditObj = new DynamicObject(userTypesDynamicObjectType);
                userTypeEditObj.set("fbasedataid", userTypeObj);
                userTypesCol.add(userTypeEditObj);
                sj.add(Long.toString(userTypeId));
            }
        }
        userObj.set("usertype", sj.toString());
    }


    public static Map<Object, DynamicObject> getAllUserType() {
        // All enabled types, without category or visibility limits.
        return getAllUserType(null, false);
    }

    /**
     * 加载全部可用用户类型
     *
     * @return 用户类型编码和对象
     */
    public static Map<Object, DynamicObject> getAllUserType(String category, boolean onlyVisible) {
        // Always requires enable; category and visibility conditions are added only when
        // requested. The result from loadFromCache is keyed by primary key.
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
        if (StringUtils.isNotBlank(category)) {
            enableFilter = enableFilter.and(new QFilter("category", "=", category));
        }
        if (onlyVisible) {
            enableFilter = enableFilter.and(new QFilter("isvisible", "=", Boolean.TRUE));
        }

        QFilter[] filters = new QFilter[]{enableFilter};
        return BusinessDataServiceHelper.loadFromCache("bos_usertype", filters);
    }

    /**
     * 获取所有可用的用户类型编码
     *
     * @return 用户类型编码，不存在为空
     */
    public static List<Long> getAllUserTypeId(String category, boolean onlyVisible) {
        Map<Object, DynamicObject> userTypeObjMap = getAllUserType(category, onlyVisible);
        if (CollectionUtils.isEmpty(userTypeObjMap)) {
            return new ArrayList<>(0);
        }
        List<Long> userTypeIds = new ArrayList<>(userTypeObjMap.size());
        for (Map.Entry<Object, DynamicObject> entry : userTypeObjMap.entrySet()) {
            // Keys are cast to Long, so this relies on the user type primary key being a long.
            userTypeIds.add((Long) entry.getKey());
        }
        return userTypeIds;
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @return 过滤条件
     */
    public static QFilter getVisibleUserTypeJoinFilter() {
        // A null category means every visible type.
        return getUserTypesLikeFilter(getUserTypeByCategory(null));
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param category 分类
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinFilter(String category) {
        return getUserTypesLikeFilter(getUserTypeByCategory(category));
    }

    /**
     * 获取分类下的用户类型
     *
     * @param category 分类，为null则所有
     * @return 用户类型Id列表
     */
    public static List<Long> getUserTypeByCategory(String category) {
        // Filters on isvisible only, unlike getAllUserType, so a visible type that is disabled is
        // still returned. An empty, mutable list is returned when none match.
        QFilter visibleFilter = new QFilter("isvisible", "=", Boolean.TRUE);
        if (StringUtils.isNotBlank(category)) {
            QFilter categoryFilter = new QFilter("category", "=", category);
            visibleFilter = visibleFilter.and(categoryFilter);
        }
        QFilter[] filters = new QFilter[]{visibleFilter};
        Map<Object, DynamicObject> usertypeObjMap = BusinessDataServiceHelper.loadFromCache("bos_usertype", filters);
        if (CollectionUtils.isEmpty(usertypeObjMap)) {
            return new ArrayList<>(0);
        }
        List<Long> ids = new ArrayList<>(usertypeObjMap.size());
        for (DynamicObject usertypeObj : usertypeObjMap.values()) {
            ids.add(usertypeObj.getLong("id"));
        }
        return ids;
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param userTypeId 用户类型Id
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinFilter(long userTypeId) {
        return getUserTypeLikeFilter(Long.toString(userTypeId));
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param userTypeId 用户类型Id
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinNotEqualsFilter(String userTypeId) {
        return new QFilter("usertype", "!=", userTypeId);
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param userTypeId 用户类型Id
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinNotEqualsFilter(long userTypeId) {
        return getUserTypeJoinNotEqualsFilter(Long.toString(userTypeId));
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param userTypeIds 用户类型Id集合
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinFilter(List<Long> userTypeIds) {
        return getUserTypesLikeFilter(userTypeIds);
    }

    /**
     * 获取用于关联视图的用户类型过滤条件
     *
     * @param category    分类
     * @param userTypeIds 用户类型Id集合
     * @return 过滤条件
     */
    public static QFilter getUserTypeJoinFilter(String category, List<Long> userTypeIds) {
        if (CollectionUtils.isEmpty(userTypeIds)) {
            // An id filter over an empty list matches no rows.
            return new QFilter("id", "in", new ArrayList<>(0));
        }
        List<Long> userTypeByCategory = new ArrayList<>(userTypeIds);
        if (StringUtils.isNotBlank(category)) {
            // Keeps only the requested ids that are also visible in the category; an empty
            // intersection leads to the always-false filter in getUserTypesLikeFilter.
            userTypeByCategory.retainAll(getUserTypeByCategory(category));
        }
        return getUserTypeJoinFilter(userTypeByCategory);
    }

    /**
     * 获取字符串类型的用户类型过滤条件
     *
     * @param userTypeIds 用户类型编码列表，可以为空
     * @return 过滤条件
     */
    public static QFilter getUserTypesLikeFilter(List<Long> userTypeIds) {
        // A null list means no filter and returns null. An empty list returns a filter matching
        // nothing. Otherwise the per-id filters are OR-ed, so a user matches when any one of the
        // ids is in its usertype string.
        QFilter userTypeFilter = null;
        if (userTypeIds == null) {
            return null;
        }
        if (userTypeIds.isEmpty()) {
            // 根据空列表给出始终为假的过滤条件
            userTypeFilter = new QFilter("usertype", "in", userTypeIds);
        } else {
            for (Long userTypeId : userTypeIds) {
                if (userTypeFilter == null) {
                    userTypeFilter = getUserTypeLikeFilter(Long.toString(userTypeId));
                } else {
                    userTypeFilter = userTypeFilter.or(getUserTypeLikeFilter(Long.toString(userTypeId)));
                }
            }
        }

        return userTypeFilter;
    }

    /**
     * 获取用户类型的like过滤
     *
     * @param userTypeId 用户类型编码
     * @return like过滤条件
     */
    public static QFilter getUserTypeLikeFilter(String userTypeId) {
        // The four alternatives match the id as the whole string or as its first, last or middle
        // comma-separated element, so id 1 matches "1", "1,3", "3,1" and "3,1,4" but never "11" or
        // "21,3". Ids longer than 17 characters are matched with like on the bare value. A blank
        // id returns null.
        if (StringUtils.isBlank(userTypeId)) {
            return null;
        }
        if (userTypeId.length() > 17) {
            return QFilter.like("usertype", userTypeId);
        }
        QFilter userTypeFilter = new QFilter("usertype", "=", userTypeId);
        userTypeFilter = userTypeFilter.or(QFilter.like("usertype", userTypeId + ",%"));
        userTypeFilter = userTypeFilter.or(QFilter.like("usertype", "%," + userTypeId));
        userTypeFilter = userTypeFilter.or(QFilter.like("usertype", "%," + userTypeId + ",%"));

        return userTypeFilter;
    }

    /**
     * 获取用户类型的like过滤-关联人员
     *
     * @param userTypeId 用户类型编码
     * @return like过滤条件
     */
    public static QFilter getUserTypeRefLikeFilter(String userTypeId) {
        // Same four-way element match as getUserTypeLikeFilter but on the user reference path, and
        // without the blank or length checks.
        QFilter userTypeFilter = new QFilter(USER_USERTYPE, "=", userTypeId);
        userTypeFilter = userTypeFilter.or(QFilter.like(USER_USERTYPE, userTypeId + ",%"));
        userTypeFilter = userTypeFilter.or(QFilter.like(USER_USERTYPE, "%," + userTypeId));
        userTypeFilter = userTypeFilter.or(QFilter.like(USER_USERTYPE, "%," + userTypeId + ",%"));

        return userTypeFilter;
    }

    /**
     * 检查指定用户是否是指定类型的用户
     *
     * @param userObj  用户动态对象或代理对象，必须包含字段usertypes
     * @param category 用户类型分类
     * @return true: 是，false: 否
     */
    public static boolean checkUserTypeCategory(DynamicObject userObj, String category) {
        // Collects the primary keys of the user's types and runs one exists query for any of them
        // in the given category. The result is true as soon as one type belongs to the category,
        // and every call hits the database.
        if (userObj == null || category == null) {
            return false;
        }
        DynamicObjectCollection userTypesCol = userObj.getDynamicObjectCollection("usertypes");
        if (CollectionUtils.isEmpty(userTypesCol)) {
            return false;
        }
        List<Object> userTypeIds = new ArrayList<>(userTypesCol.size());
        for (DynamicObject userTypeEditObj : userTypesCol) {
            DynamicObject userTypeObj = userTypeEditObj.getDynamicObject("fbasedataid");
            if (userTypeObj != null) {
                userTypeIds.add(userTypeObj.getPkValue());
            }
        }
        if (userTypeIds.isEmpty()) {
            return false;
        }

        QFilter idFilter = new QFilter("id", "in", userTypeIds);
        QFilter categoryFilter = new QFilter("category", "=", category);

        QFilter[] filters = new QFilter[]{idFilter, categoryFilter};
        return QueryServiceHelper.exists("bos_usertype", filters);
    }

    /**
     * 检查是否含有该类型
     *
     * @param userObj    用户动态对象或代理对象，必须包含字段usertypes
     * @param userTypeId 用户类型编号
     * @return true: 有，false: 否
     */
    public static boolean checkUserType(DynamicObject userObj, Long userTypeId) {
        if (userObj == null || userTypeId == null) {
            return false;
        }

        DynamicObjectCollection userTypesCol = userObj.getDynamicObjectCollection("usertypes");
        if (CollectionUtils.isEmpty(userTypesCol)) {
            return false;
        }
        for (DynamicObject userTypeEditObj : userTypesCol) {
            DynamicObject userTypeObj = userTypeEditObj.getDynamicObject("fbasedataid");
            // Long.equals is true only when the primary key is itself a Long with the same value.
            if (userTypeObj != null && userTypeId.equals(userTypeObj.getPkValue())) {
                return true;
            }
        }
        return false;
    }

    //endregion

    //region 管辖范围用户
    /**
     * 行政组织管理员管辖范围内对下查询员工目标，返回员工过滤条件
     *
     * @param userId             当前登录用户id
     * @param listShowParameter  ListShowParameter
     * @param pageCache          页面缓存
     * @return 员工过滤条件，无需过滤时为null
     */
    public static QFilter getAdminChargeUsersFilter(long userId, ListShowParameter listShowParameter, IPageCache pageCache) {
        // Uses the page cache in three states. Absent means compute and store the serialized
        // filter, or an empty string for null. An empty string returns null without recomputing.
        // Any other value is deserialized. Without a page cache the filter is recomputed on every
        // call.
        if (listShowParameter == null) {
            return null;
        }
        String cacheAdminChargeUsers = null;
        if (pageCache != null) {
            cacheAdminChargeUsers = pageCache.get(CACHE_ADMIN_CHARGE_USER);
        }
        QFilter filter = null;
        if (cacheAdminChargeUsers == null) {
            filter = getAdminChargeUsersFilter ( userId, listShowParameter );
            if (pageCache != null) {
                if (filter == null) {
                    pageCache.put(CACHE_ADMIN_CHARGE_USER, "");
                } else {
                    pageCache.put(CACHE_ADMIN_CHARGE_USER, filter.toSerializedString());
                }
            }
        } else if (StringUtils.isNotBlank(cacheAdminChargeUsers)) {
            filter = QFilter.fromSerializedString(cacheAdminChargeUsers);
        }
        return filter;
    }

    /**
     * Chooses the permitted organizations in one of two ways. With isOrgBaseAdmin true, the
     * admin's charge organizations are used. Otherwise the user's permitted organizations are
     * used, but only when isAddUserPermOrgFilter is true. No result, or permission on all
     * organizations, means no filter. Otherwise users in the permitted departments are allowed,
     * and extra user ids are merged in through BaseUtils.getSplitIdFilter.
     */
    private static QFilter getAdminChargeUsersFilter(long userId, ListShowParameter listShowParameter) {
        QFilter filter = null;
        Map<String, Object> customParams = listShowParameter.getCustomParams();
        //是否只获取行政组织管理员权限范围内的组织下的员工
        Object isAddChargeOrgFilter = customParams.get(PARAM_IS_ORG_BASE_ADMIN);
        boolean isAddChargeOrg = false;
        HasPermOrgResult hasPermOrgResult;
        if (isAddChargeOrgFilter != null && Boolean.parseBoolean(isAddChargeOrgFilter.toString())) {
            isAddChargeOrg = true;
            hasPermOrgResult = PermissionServiceHelper.getAdminChargeOrg(userId, "01", false);
            logger.info("【人员】获取管理员管辖范围的组织作为过滤条件：" + (hasPermOrgResult == null ? null : hasPermOrgResult.getHasPermOrgs()));
        } else {
            //人员默认是按照组织维度的权限
            hasPermOrgResult = getUserHasPermOrgs(userId, listShowParameter);
            logger.info("【人员】获取有权限的组织作为过滤条件：" + (hasPermOrgResult == null ? null : hasPermOrgResult.getHasPermOrgs()));
        }
        if (hasPermOrgResult != null && !hasPermOrgResult.hasAllOrgPerm()) {
            // 组织下的人员
            filter = new QFilter("entryentity.dpt", "in", hasPermOrgResult.getHasPermOrgs());
            // 组织外的用户：商务合作伙伴用户+行政组织管理员策略的额外组织下的用户
            Set<Long> otherPermUserIds = getOtherPermUserIds(userId, listShowParameter, hasPermOrgResult, isAddChargeOrg);
            if (!otherPermUserIds.isEmpty()) {
                // id关联查询
                filter = BaseUtils.getSplitIdFilter(filter, new ArrayList<>(otherPermUserIds));
            }
        }
        return filter;
    }

    /**
     * Returns null unless the custom parameter is true, which leaves the list unfiltered.
     */
    private static HasPermOrgResult getUserHasPermOrgs(long userId, ListShowParameter listShowParameter) {
        Object isAddUserPermOrgFilter = listShowParameter.getCustomParam("isAddUserPermOrgFilter");
        if (isAddUserPermOrgFilter != null && Boolean.parseBoolean(isAddUserPermOrgFilter.toString())) {
            //人员默认是按照组织维度的权限
            return PermissionServiceHelper.getUserHasPermOrgs(userId, false);
        }
        return null;
    }

    /**
     * Gathers users outside the permitted departments that must stay visible. Partner users of the
     * permitted organizations, both valid and invalid, are included unless the list is a lookup
     * without an externalUserType parameter. The admin's extra users are included only in admin
     * mode.
     */
    private static Set<Long> getOtherPermUserIds(long userId, ListShowParameter listShowParameter, HasPermOrgResult hasPermOrgResult, boolean isAddChargeOrg) {
        Set<Long> otherUserIds = new HashSet<>(1000);
        // 商务合作伙伴用户
        if (!listShowParameter.isLookUp() || StringUtils.isNotBlank((CharSequence) listShowParameter.getCustomParam(PARAM_EXTERNAL_USER_TYPE))) {
            // 有权限的组织下的商务合作伙伴用户，包含有效用户与无效用户
            Set<Long> allPartnerUsersOfOrg = UserServiceHelper.getAllPartnerUsersOfOrg(
                    hasPermOrgResult.getHasPermOrgs(),
                    false,
                    true);
            if (!CollectionUtils.isEmpty(allPartnerUsersOfOrg)) {
                otherUserIds.addAll(allPartnerUsersOfOrg);
                logger.info("【人员】商务合作伙伴用户过滤条件：" + allPartnerUsersOfOrg);
            }
        }

        if (isAddChargeOrg) {
            // 行政组织管理员策略的额外组织下的用户
            List<Long> adminExtraUser = PermissionServiceHelper.getAdminExtraUser(userId);
            if (!CollectionUtils.isEmpty(adminExtraUser)) {
                otherUserIds.addAll(adminExtraUser);
                logger.info("【人员】行政组织管理员管辖范围外用户过滤条件：" + adminExtraUser);
            }
        }

        return otherUserIds;
    }
    //endregion

    //region 姓名合并样式
    public static long getNameMergeStyleId() {
        // Returns 0 when the merge style is not in effect.
        if (isChineseUserNameMergeStyle()) {
            return NAME_MERGE_STYLE;
        }
        return 0L;
    }

    /**
     * Loads the merge style record from cache only when it is in effect. The user object, or a new
     * bos_user object when null, serves only to find the type of the ns_namestyle property. Null
     * is returned when the style is off or the property does not exist.
     */
    public static DynamicObject getNameMergeStyleDynamicObject(DynamicObject userObj) {
        if (isChineseUserNameMergeStyle()) {
            if (userObj==null) {
                userObj = BusinessDataServiceHelper.newDynamicObject("bos_user");
            }
            BasedataProp nsNameStylePro = (BasedataProp) userObj.getDynamicObjectType().getProperty(NS_NAME_STYLE);
            if (nsNameStylePro!=null) {
                return BusinessDataServiceHelper.loadSingleFromCache(NAME_MERGE_STYLE, nsNameStylePro.getComplexType());
            }
        }

        return null;
    }

    /**
     * True only when the default country id equals 1000001 and the bos_user parameter
     * usernamestyle holds NAME_MERGE_STYLE; a missing default country gives false.
     */
    private static boolean isChineseUserNameMergeStyle() {
        Long countryId = InteServiceHelper.getDefaultCountry();
        if (countryId == null) {
            return false;
        }
        if (1000001L == countryId) {
            Object usernameStyleKey = SystemParamServiceHelper.getBillParameter("bos_user", "usernamestyle");
            // 姓名样式参数为姓名合并样式时返回true
            return !ObjectUtils.isEmpty(usernameStyleKey) && NAME_MERGE_STYLE == Long.parseLong(usernameStyleKey.toString());
        }
        return false;
    }

    /**
     * Does nothing for a user that already has a different name style, or has none when no merge
     * style object is supplied; otherwise the merge style is assigned. A blank name is then filled
     * from ns_firstname in the current locale. Otherwise ns_firstname is copied from the name when
     * isForce is set or it is blank, so name "Tom" with a blank ns_firstname sets it to "Tom".
     */
    public static void setNsNameStyleAndNsName(DynamicObject userObj, DynamicObject nameMergeStyleObj, boolean isForce) {
        DynamicObject nsNameStyleObj = userObj.getDynamicObject(NS_NAME_STYLE);
        if (nsNameStyleObj != null && NAME_MERGE_STYLE != nsNameStyleObj.getLong("id")) {
            return;
        }

        if (nsNameStyleObj == null) {
            if (nameMergeStyleObj == null) {
                return;
            }
            userObj.set(NS_NAME_STYLE, nameMergeStyleObj);
        }
        String currentName = userObj.getString("name");
        String nsName = userObj.getString(NS_FIRST_NAME);
        if (StringUtils.isBlank(currentName)) {
            if(StringUtils.isNotBlank(nsName)){
                ILocaleString name = userObj.getLocaleString("name");
                if(name==null){
                    name = new LocaleString();
                }
                name.setLocaleValue(nsName);
                userObj.set("name", name);
            }
        } else if (isForce || StringUtils.isBlank(nsName)) {
            userObj.set(NS_FIRST_NAME, currentName);
        }
    }
    //endregion
}
