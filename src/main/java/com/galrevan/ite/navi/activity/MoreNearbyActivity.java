/*
 * Shows seven nearby-search categories, each with an icon and twelve keyword subitems, and stores
 * the coordinates and search target sent by the caller. onCreate sets the status bar and layout,
 * binds views, and makes the title bar's back action call finish(). It then packs the parallel
 * arrays into one ListHolder for MoreNearbyAdapter, passing the activity itself, which implements
 * AdapterItemClickListener, as the third argument.
 */
package com.galrevan.ite.navi.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.MoreNearbyAdapter;
import com.galrevan.ite.navi.view.TitleBar;

import app.model.ListHolder;
import listener.AdapterItemClickListener;
import app.navi.listener.BaseActivity2;
import app.city.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreNearbyActivity extends BaseActivity2 implements AdapterItemClickListener {

    @BindView(R.id.ll_morenearby)
    public ListView llMorenearby;
    @BindView(R.id.title_bar)
    public TitleBar title_bar;

    public double longitude;
    public double latitude;
    public String searchAim;
    /**
     * Index i of categoryTitles, pictures and the subs list built in onCreate all describe the
     * same category, so reordering one array means reordering the others.
     */
    public String[] categoryTitles = {"美食", "酒店", "景点", "出行", "购物", "生活", "娱乐"};
    public String[] eat = {"快餐", "中餐", "火锅", "烤肉", "咖啡厅", "小吃", "自助餐", "西餐", "糕饼店", "韩国料理", "日本料理", "东南亚菜"};
    public String[] hotel = {"宾馆", "星级酒店", "酒店", "快捷酒店", "三星酒店", "主题酒店", "招待所", "青年旅舍", "度假公寓", "民宿", "钟点房", "旅馆"};
    public String[] travel = {"著名景点", "游乐园", "公园", "博物馆", "动物园", "植物园", "温泉", "展览馆", "农家乐", "步行街", "度假村", "广场"};
    public String[] go = {"加油站", "加气站", "停车场", "地铁站", "机场", "客运站", "火车站", "公交站", "火车票代售", "洗车店", "汽车维修", "高速口收费站"};
    public String[] shopping = {"超市", "商场", "药店", "步行街", "便利店", "建材市场", "五金店", "书店", "花店", "菜市场", "花鸟市场", "家具城"};
    public String[] life = {"医院", "银行", "快递", "诊所", "美容美发", "营业厅", "厕所", "ATM", "照相馆", "理发店", "宠物", "图书馆"};
    public String[] entertainment = {"网吧", "洗浴", "足疗", "KTV", "夜店", "电影院", "酒吧", "体育馆", "游泳馆", "台球", "棋牌室", "桌游"};
    public int[] pictures = {R.mipmap.icon_eat, R.mipmap.icon_live, R.mipmap.icon_travel, R.mipmap.icon_go, R.mipmap.icon_shopping, R.mipmap.icon_life, R.mipmap.icon_entertainment};

    @Override
    public void onCreate(Bundle iSavedInstanceState) {
        super.onCreate(iSavedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_nearby_more);
        // Binding must come after setContentView, since the views are looked up in the inflated
        // layout; calling it earlier would make the required-view lookups fail.
        ButterKnife.bind(this);

        title_bar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        title_bar.setCenterTxt("更多");
        //二级lis展示--数据设置
        ListHolder group = new ListHolder();
        group.names = categoryTitles;//父项标题
        group.codes = pictures;
        // Added in the same order as categoryTitles, so row 0 (the food keywords) sits under title
        // 0 and icon 0.
        List<String[]> subs = new ArrayList<>();
        subs.add(eat);
        subs.add(hotel);
        subs.add(travel);
        subs.add(go);
        subs.add(shopping);
        subs.add(life);
        subs.add(entertainment);

        group.rows = subs;//子项标题
        MoreNearbyAdapter moreNearbyAdapter = new MoreNearbyAdapter(this, group, this);

        llMorenearby.setAdapter(moreNearbyAdapter);

        // When the extra is missing, latitude and longitude keep their default 0.0 and searchAim
        // stays null.
        Bundle bundle = getIntent().getBundleExtra("moreNearbyBundle");
        if (bundle != null) {
            latitude = bundle.getDouble("latitude");//纬度
            longitude = bundle.getDouble("longitude");//经度
            searchAim = bundle.getString("searchAim");
        }


    }

}
