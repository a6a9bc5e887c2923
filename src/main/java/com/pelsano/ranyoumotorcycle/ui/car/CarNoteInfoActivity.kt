/*
 * Shows a titled, static tip text chosen by the integer "type" extra: 1 gives charging advice and
 * 2 gives fueling advice.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import kotlinx.android.synthetic.main.car_note_activity.*

class CarNoteInfoActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int {
        return R.layout.car_note_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // A missing extra defaults to 0 and closes the screen at once. Other unmatched values
        // leave the layout's own title and text in place.
        when (intent.getIntExtra("type", 0)) {
            0 -> {
                finish()
            }
            1 -> {
                tvTitle.text = "充电技巧"
                note.text =
                    "1 摩托车长期不使用时，需每月进行一次补充电，不允许亏电状态存放。\n" +
                            "\n" +
                            "2 蓄电池长期不使用时，需每3个月进行一次电压检查，如电压小于12.6V需进行充电维护。"

            }
            2 -> {
                // CarOilActivity opens this branch from its title-bar icon.
                tvTitle.text = "加油技巧"

                note.text =
                    "1.使用无铅或低铅含量的汽油，可以延长火花塞的使用寿命，推荐汽油牌号为92号及以上。\n" +
                            "\n" +
                            "2.定期保养可以保证进气质量，提升燃油效率；\n" +
                            "\n" +
                            "3.油箱加油量在1/2到2/3之间，减少油汽挥发和满负荷行驶的油耗影响。\n" +
                            "\n" +
                            "4.行驶时尽量以经济时速匀速行驶，避免急加油门、急刹等突变操作。\n" +
                            "\n" +
                            "5.保持良好的行车习惯，各档位与时速配合得当，避免高档低速或低档高速等操作。"

            }
        }
    }

    override fun initClick() {
        super.initClick()
        // The back arrow is the only click handled on this screen.
        ivBack.clickWithTrigger {
            onBackPressed()
        }
    }
}
