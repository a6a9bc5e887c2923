/*
 * Lists the relative paths of the bbs-center service: feeds, comments, praise and collect actions,
 * topics, search, clubs and circles, information channels, track reports and a financing
 * calculator. Every entry is a const val formed by appending a path to the private "bbs-center/"
 * prefix, so each is a compile-time constant and none includes a host; the caller supplies the
 * base address. The object has no methods and no mutable state, so its entries can be read in any
 * order.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpBbsCenter {
    /**
     * Changing this prefix moves every path below. Because const vals are inlined where they are
     * used, code that reads them picks up the change only when it is recompiled.
     */
    private const val BbsCenter = "bbs-center/"
    const val Community_Channel = BbsCenter + "communityModule/getModuleListByAssociation"
    const val Community_Banner = BbsCenter + "socialBannerCarousel/getSocialBannerList"
    const val Community_Dynamic_Info_Avert_List =
        BbsCenter + "communityModule/getCommunityListByCode"
    const val Community_Search_Key = BbsCenter + "communityModule/getSearchTermsList"


    /**
     * The four feed lists differ only in the final segment (recent, attention, nearby,
     * collection), and all target the V1 paths.
     */
    const val Dynamic_New_List = BbsCenter + "dynamicTrackManage/getDynamicTrackRecentListV1"
    const val Dynamic_Concern_List = BbsCenter + "dynamicTrackManage/getDynamicTrackAttentionListV1"
    const val Dynamic_Nearby_List = BbsCenter + "dynamicTrackManage/getDynamicTrackNearbyListV1"
    const val Dynamic_Collect_List = BbsCenter + "dynamicTrackManage/getDynamicTrackCollectionListV1"

    const val Dynamic_PUBLISH = BbsCenter + "dynamicTrackManage/insertV1"
    /**
     * First-level and second-level comment lists use separate paths, and Dynamic_Get_Comment below
     * fetches a single comment by id.
     */
    const val Dynamic_First_Comment = BbsCenter + "socialComment/findSocialCommentFirst"
    const val Dynamic_Second_Comment = BbsCenter + "socialComment/findSocialCommentSecond"
    const val Dynamic_Delete = BbsCenter + "dynamicTrackManage/delete"

    const val Dynamic_Refresh_Comment = BbsCenter + "dynamicTrackManage/findQuantityById"
    const val Dynamic_Share = BbsCenter + "share/insert"
    const val Dynamic_Share_MotorFan = BbsCenter + "dynamicTrackManage/shareMTF"
    const val Dynamic_Detail = BbsCenter + "dynamicTrackManage/findById"
    const val Dynamic_Get_Comment = BbsCenter + "socialComment/findSocialCommentById"

    const val Dynamic_Comment = BbsCenter + "socialComment/addSocialComment"
    const val Dynamic_Comment_Delete = BbsCenter + "socialComment/delete"
    /**
     * Praise and collect each come as a pair of paths: insert to add the mark and delete to remove
     * it.
     */
    const val Dynamic_Praise_Sure = BbsCenter + "praise/insert"
    const val Dynamic_Praise_Cancel = BbsCenter + "praise/delete"
    const val Dynamic_Collect_Sure = BbsCenter + "collect/insert"
    const val Dynamic_Collect_Cancel = BbsCenter + "collect/delete"

    const val Dynamic_Recommend_List = BbsCenter + "communityModule/getCommunityRecommendListV1"
    const val Dynamic_Video_List = BbsCenter + "communityModule/getCommunityVideoListByCode"
    const val Dynamic_Comment_Like = BbsCenter + "socialComment/addSocialCommentPraise"

    const val Publish_Dynamic_Tags = BbsCenter + "dynamicTrackManage/getDynamicTagList"
    const val Publish_Dynamic_Circle = BbsCenter + "interestCircle/getDynamicSelectableCircleList"

    const val Search_Dynamic = BbsCenter + "communityModule/getCommunityDynamicSearch"
    const val Search_Account = BbsCenter + "communityModule/getCommunityAccountInfoSearch"
    const val Search_Information = BbsCenter + "communityModule/getCommunityInformationSearch"
    const val Topic_SearchList = BbsCenter + "topic/getTopicSearchList"

    const val Account_Dynamic = BbsCenter + "dynamicTrackManage/getDynamicTrackPersonageListV1"

    const val HistoryTrack_Detail = BbsCenter + "historyTrack/detail/list"
    const val User_Tags_List = BbsCenter + "dynamicTrackManage/getTagNearbyList"

    /**
     * The batch path differs from the single report only by the batch segment after historyTrack;
     * both end in report/bluetooth.
     */
    const val Track_History = BbsCenter + "historyTrack/report/bluetooth"
    const val Track_History_Batch = BbsCenter + "historyTrack/batch/report/bluetooth"

    const val Topic_HotList = BbsCenter + "topic/getTopicHotList"
    const val Topic_Detail = BbsCenter + "topic/getTopicDetails"
    const val Topic_Hot_Dynamic = BbsCenter + "dynamicTrackManage/getDynamicTrackHotListV1"
    const val Topic_New_Dynamic = BbsCenter + "dynamicTrackManage/getDynamicTrackNowListV1"

    /**
     * Three lists of shortcut entries: two under socialBasicConfiguration and one under
     * personalAdvertising.
     */
    const val Community_KingKong = BbsCenter+"socialBasicConfiguration/vajraDistricCommunitytListV1"
    const val Dynamic_Recommend_KingKong = BbsCenter+"socialBasicConfiguration/vajraDistrictList"
    const val My_KingKong = BbsCenter+"personalAdvertising/getPersonalAdvertisingList"

    const val Motor_Community_Channel = BbsCenter+"communityModule/getCommunityForumCode"
    const val Motor_Article = BbsCenter+"communityModule/getOwnerSaidList"


    /**
     * Financial_GetPlan and Financial_GetPlanCalculator differ only by financingPlan versus
     * financialPlan, so they point to separate endpoints and must not be swapped.
     */
    const val Financial_GetMotorList = BbsCenter+"financialCalculator/motorcycleList"
    const val Financial_GetPlan = BbsCenter+"financialCalculator/financingPlan"
    const val Financial_GetPlanCalculator = BbsCenter+"financialCalculator/financialPlan"
    const val Financial_PostPlan = BbsCenter+"financialCalculator/save"

    const val Banner_List = BbsCenter + "socialBannerCarousel/list"

    const val Guide_List = BbsCenter + "guidePage/selectEnableGuidePageV1"

    const val Dynamic_Route_Book = BbsCenter + "roadbook/getGps"

    /**
     * Information_List and Information_List_New are distinct paths (getInformationList versus
     * getNewInformationList). The navigation detail path is looked up by id, per its
     * getInformationNavigationById segment.
     */
    const val Information_Channel = BbsCenter + "information/getChannelList"
    const val Information_Navigation = BbsCenter + "information/getNewInformationNavigationList"
    const val Information_Navigation_Detail =BbsCenter + "information/getInformationNavigationById"
    const val Information_List = BbsCenter + "information/getInformationList"
    const val Information_List_New = BbsCenter + "information/getNewInformationList"
    const val Information_Brand_List = BbsCenter + "information/getBrandListByCode"
    const val Information_AccountList = BbsCenter + "information/getInformationListByAid"
    const val Information_CollectList = BbsCenter + "information/getCollectList"
    const val Excellent_Track = BbsCenter + "historyTrack/getTodayLastByVid"
    /**
     * Club and circle entries follow one pattern: a detail path, an update…State path for the
     * account, and paged dynamic lists. Clubs add paged activity and member lists.
     */
    const val Club_Detail = BbsCenter + "club/getClubDetail"
    const val Club_Join = BbsCenter + "club/updateAccountClubState"
    const val Club_Activity = BbsCenter + "club/getClubActivityPage"
    const val Club_Dynamic = BbsCenter + "club/getClubSocialDynamicPage"
    const val Club_Member = BbsCenter + "club/getClubMemberPage"
    const val Circle_Detail = BbsCenter + "interestCircle/getInterestCircleDetail"
    const val Circle_Join =  BbsCenter + "interestCircle/updateAccountInterestCircleState"
    const val Circle_Dynamic = BbsCenter + "interestCircle/getInterestCircleSocialDynamicPage"

    /**
     * These Market-prefixed entries still resolve under bbs-center, not under the market-center
     * prefix used in HttpMarketCenter.
     */
    const val Market_Information = BbsCenter + "information/getServiceInformationList"
    const val Market_Serch_Word = BbsCenter + "searchTerms/getGoodsSearchTerms"
    const val Market_WeiMob = BbsCenter + "weimob/getAppTicket"
}
