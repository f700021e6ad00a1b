/*
 * Holds the server base address and the relative request paths for member, message, upload,
 * favourite, history, comment and charge calls. The login model reads BASE_URL when it builds its
 * network client. It also passes LOGIN, LOGIN_THIRD and GET_VALIDATE_CODE as the tag of each
 * request's subscriber, so these strings also mark which call a callback result belongs to.
 */
package com.pelnelix.ventures.config;

/**
 * 服务地址及配置
 */
public class TMServerConfig {

    /**
     * 基础URL
     */
    public static String BASE_URL = "http://203.0.113.10";

    /**
     * Tag for validation-code requests in the login model; callbacks receive this exact string as
     * their tag.
     */
    public static final String GET_VALIDATE_CODE = "member/member/sendMsg";//获取验证码
    public static final String LOGIN = "member/login/memberLogin";//普通登录
    /**
     * Written with a leading and trailing slash, unlike LOGIN, so any comparison against this tag
     * must use this exact form.
     */
    public static final String LOGIN_THIRD = "/member/login/anotherLogin/";//3方登录
    public static final String LOGOUT = "member/login/memberLogout";//退出登录
    public static final String UPDATE_MEMBER = "member/member/updateMember";//修改用户信息
    public static final String CANCELLATION = "member/login/memberCancel";//注销
    public static final String CHECK_PASS = "member/member/checkPass";//校验原密码
    public static final String CHANGE_HEAD_PIC = "member/member/changeHeadPic";//修改头像
    public static final String CHECK_CODE = "member/member/checkCode";//校验验证码
    public static final String UPDATE_PASS = "member/member/updatePass";//修改密码
    public static final String GET_MESSAGE = "/api/Jpush/getPushList/";//获取消息
    public static final String READ_MESSAGE = "/api/Jpush/readPush/";//读取消息
    public static final String DELETE_MESSAGE = "/api/Jpush/deletePush/";//删除消息
    public static final String FILE_UPLOAD = "/api/Upload/fileUpload";//文件上传
    public static final String GET_MEMBER_INFO_NEW = "/member/Member/getMemberInfo";//获取最新的用户信息
    public static final String GET_CONFIG = "api/Appconf/getConfig";//获取基础配置
    public static final String GET_UPLOAD_CONFIG = "/api/Upload/getUploadConfig";//获取上传配置
    public static final String ADD_COLLECTION = "/member/Memberstar/addStar/";															//加入收藏（单个）
    public static final String DELETE_COLLECTION = "/member/Memberstar/deleteStar/";											//取消收藏
    public static final String GET_COLLECTION = "/member/Memberstar/getStarList/";												//获取收藏列表
    public static final String ADD_HISTORY = "/member/Memberhistory/addHistory/";													//添加足迹
    public static final String DELETE_HISTORY = "/member/Memberhistory/deleteHistory/";									//删除足迹
    public static final String GET_HISTORY = "/member/Memberhistory/getHistoryList/";										//获取足迹列表
    public static final String ADD_COMMENT = "/member/Membercomment/addComment/";										//发表评论
    public static final String DELETE_COMMENT = "/member/Membercomment/deleteComment/";							//删除我的评论
    /**
     * Holds the same string as GET_COMMENT, so the two constants cannot be told apart by value.
     */
    public static final String GET_COMMENT2 = "/member/Membercomment/getCommentList/";							//获取我的评论列表
    public static final String GET_COMMENT = "/member/Membercomment/getCommentList/";								//获取用户评论列表
    /**
     * The only path under the mangrove prefix; the other paths sit under member or api.
     */
    public static final String CHARGE = "mangrove/charge/add";					//充值


}
