/*
 * Defines the user-center paths for profile data, bound vehicles, follows, phone changes,
 * verification codes, login and logout, third-party binding, nearby users, invites and feedback.
 * Each is built on the private "user-center/" prefix and stays relative. Most are compile-time
 * constants, but send_Code, forget_Password, user_LogOff and user_LogOut are vars: they can be
 * reassigned at runtime and cannot be used where a constant expression is required.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpUserCenter {
    private const val UserCenter = "user-center/"
    const val GetPersonalInfo = UserCenter + "account/getPersonalDataInfo"
    const val ModifyPersonalInfo = UserCenter + "account/modifyPersonalData"
    const val GetPersonalIntegral = UserCenter + "integral/user/personalIntegral"
    const val Account_Motors = UserCenter + "account/getAccountBindVehicles"
    const val User_Default_Motor = UserCenter + "account/switchDefaultVehicle"//切换默认车辆
    const val Update_User_Header = UserCenter + "account/putAccountAvatarUrl"//更新头像
    /**
     * Update_User_Photo and Update_Personal_BackgroundImage hold the same path, so both post to
     * one endpoint. Deleting the background uses its own path.
     */
    const val Update_User_Photo = UserCenter + "account/postPersonalBackgroundImage"//更新背景图片
    const val Delete_Personal_BackgroundImage = UserCenter + "account/deleteBackgroundImage"//删除背景图片
    const val Update_Personal_BackgroundImage = UserCenter + "account/postPersonalBackgroundImage"//上传背景图片
    const val Update_NickName = UserCenter + "account/modifyNickName"//更新昵称
    const val Get_WordOfCommand = UserCenter + "shortUrl/get"
    const val Insert_User_Location =  UserCenter + "account/insertAccountLocation"//插入用户定位信息
    const val AppType_CID = UserCenter + "login/app/putAppType"

    const val User_Detail = UserCenter + "account/getAccountInfoDetail"

    const val HTTP_FOLLOW_USER = UserCenter + "followUser/insert"//关注用户
    const val HTTP_UNFOLLOW_USER = UserCenter + "followUser/delete"//取关用户
    const val HTTP_REFRESH = UserCenter + "dms/syncByPhoneNumber"//按手机号同步

    const val Concern_List = UserCenter + "followUser/queryFollowPage"

    /**
     * 更换绑定手机号
     */
    const val HTTP_UPDATE_AND_CHECK_OLD_PHONENUM =
        UserCenter + "account/checkOldMobile"//用户更换绑定手机号第一步，校验旧手机号码是否正确
    /**
     * This second step follows checkOldMobile above, so the old number is checked before
     * updateMobile is called.
     */
    const val HTTP_UPDATE_AND_CHECKNEW_PHONENUM =
        UserCenter + "account/updateMobile"//修改绑定手机号码

    /**
     * Unlike the vars in HttpAdminCenter, these carry no base URL. They, Temp_NickName,
     * Invite_Get_Bill, User_Login and User_Internal_Bind_Third all sit under
     * user-center/internal/.
     */
    var send_Code = UserCenter + "internal/userToken/getVerificationCode"
    var forget_Password = UserCenter + "internal/login/forgetPassword"
    const val Invite_List = UserCenter + "invite/getMyInviteList"  // 我的邀请列表
    const val Invite_Get_Bill = UserCenter + "internal/invite/getPicUrl"

    const val Temp_NickName = UserCenter +"internal/word/make/nickname" //临时昵称
    //用户附近的人
    const val User_NearbyAccount = UserCenter +"account/nearbyAccount"
    //用户退出附近的人功能
    const val User_Exit_NearbyAccount = UserCenter +"account/exitNearbyAccount"

    //根据AccID 查询用户详情
    const val Chat_Account_Info = UserCenter +"account/findByAccid"

    /**
     * Differs from Chat_Account_Info, which is looked up by AccID through findByAccid; this one
     * calls findAccountInfo.
     */
    const val Dynamic_Account_Info = UserCenter+"account/findAccountInfo"

    //注销账户
    var user_LogOff = UserCenter + "login/logOff"

    //退出当前账户
    var user_LogOut = UserCenter + "login/logOut"
    //用户绑定第三方
    const val User_Bind_Third = UserCenter + "login/v2/bindThirdLogin"

    //用户登录
    const val User_Login = UserCenter + "internal/login/v2/app"
    //用户绑定第三方(内部接口)
    const val User_Internal_Bind_Third = UserCenter + "internal/login/v2/bindThirdLogin"

    //用户取消绑定
    const val User_UnBind_Third = UserCenter + "login/unBindThirdLogin"

    // 我的附近的首次认证接口
    const val Nearest_IsFirst = UserCenter +"nearest/account/getRealAccountInfoBindFlag"

    // 我的附近的首次完善数据认证接口
    const val Nearest_UserFirstComplete = UserCenter +"nearest/account/postFirstNearRealAccountInfo"

    // 我的附近的用户列表
    const val Nearest_GetUser = UserCenter +"nearest/account/getNearestUserPage"

    // 意见反馈
    const val Feedback = UserCenter+"opinion/post"
}
