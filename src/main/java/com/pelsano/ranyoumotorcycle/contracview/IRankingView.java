/*
 * Callback interface, extending IBaseView, through which ranking results are delivered as
 * MaxRanking lists, MyRanking lists, or a RankingBean with a string.
 */
package com.pelsano.ranyoumotorcycle.contracview;

import com.pelsano.baselib.base.IBaseView;
import com.pelsano.ranyoumotorcycle.beans.MaxRanking;
import com.pelsano.ranyoumotorcycle.beans.MyRanking;
import com.pelsano.ranyoumotorcycle.beans.RankingBean;

import java.util.List;

public interface IRankingView extends IBaseView {

    void returnMaxRankingData(List<MaxRanking> lists);

    void returnMyRankingData(List<MyRanking> lists);

    void returnRankingData(RankingBean rankingBean,String s);
}
