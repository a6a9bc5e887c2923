/*
 * Converts a navigation maneuver name or guidance drawable file name into the integer icon code
 * sent to the HUD, sized to how many icons the HUD reports it can show. A fixed table built once
 * in the companion's initializer gives every known name a detailed code. getBaiduHudIconCode reads
 * HUDManager.maxNaviIcon to pick one of three tiers: the full table code, a reduced set from
 * get80HudIcon, or a narrower inline set. It then drops any code above that maximum. An empty
 * name, an unknown name or an unsupported code all come out as 0.
 */
package net.fennora.sytaren.baidumap

import android.text.TextUtils
import net.fennora.sytaren.navi.hud.HUDManager
import net.fennora.sytaren.utils.L

/**
 * The class has no instance state; everything lives in the companion, so callers use the class
 * name, for example BMapHudIconChangeUtil.getBaiduHudIconCode(name).
 */
class BMapHudIconChangeUtil {
    companion object {
        const val TAG = "BMapHudIconChangeUtil"
        /**
         * Keys come in two families: maneuver names such as "turn_left" and drawable file names
         * ending in ".png". Lookup is an exact string match, so any other spelling misses and
         * yields null. Many keys share a value, for example all four "turn_via_" keys map to 10.
         */
        private val iconCodeMap = HashMap<String, Int>()

        /**
         * Runs once, the first time the companion is touched, so the table is complete before any
         * lookup. Nothing in the class writes to the map afterwards.
         */
        init {
            iconCodeMap["bsdk_drawable_rg_ic_square.png"] = 15
            iconCodeMap["bsdk_drawable_rg_ic_start.png"] = 15
            iconCodeMap["turn_left"] = 2
            iconCodeMap["turn_right"] = 3
            iconCodeMap["turn_right_3branch_middle"] = 127
            iconCodeMap["turn_left_front"] = 4
            iconCodeMap["turn_branch_left"] = 81
            iconCodeMap["turn_left_3branch_left"] = 82
            iconCodeMap["turn_lf_3branch_left"] = 83
            iconCodeMap["turn_right_3branch_left"] = 84
            iconCodeMap["turn_rf_3branch_left"] = 85
            iconCodeMap["turn_right_front"] = 5
            iconCodeMap["turn_left_2branch_right"] = 86
            iconCodeMap["turn_left_3branch_right"] = 87
            iconCodeMap["turn_branch_right"] = 88
            iconCodeMap["turn_right_3branch_right"] = 89
            iconCodeMap["turn_lf_3branch_right"] = 90
            iconCodeMap["turn_rf_3branch_right"] = 91
            iconCodeMap["turn_left_back"] = 6
            iconCodeMap["turn_lb_2branch_left"] = 92
            iconCodeMap["turn_lb_2branch_right"] = 93
            iconCodeMap["turn_lb_3branch_left"] = 94
            iconCodeMap["turn_lb_3branch_right"] = 95
            iconCodeMap["turn_lb_3branch_middle"] = 96
            iconCodeMap["turn_lb_not_back"] = 97
            iconCodeMap["turn_right_back"] = 7
            iconCodeMap["turn_rb_2branch_left"] = 98
            iconCodeMap["turn_rb_2branch_right"] = 99
            iconCodeMap["turn_rb_3branch_left"] = 100
            iconCodeMap["turn_rb_3branch_right"] = 101
            iconCodeMap["turn_rb_3branch_middle"] = 102
            iconCodeMap["turn_rb_not_back"] = 103
            iconCodeMap["turn_back"] = 8
            iconCodeMap["turn_back_2branch_left"] = 104
            iconCodeMap["turn_back_3branch_left"] = 105
            iconCodeMap["turn_back_3branch_right"] = 106
            iconCodeMap["turn_back_3branch_middle"] = 107
            iconCodeMap["turn_back_2branch_right"] = 108
            iconCodeMap["turn_front"] = 9
            iconCodeMap["turn_left_side_main"] = 109
            iconCodeMap["turn_branch_left_straight"] = 110
            iconCodeMap["turn_right_side_main"] = 111
            iconCodeMap["turn_branch_right_straight"] = 112
            iconCodeMap["turn_branch_center"] = 113
            iconCodeMap["turn_via_1"] = 10
            iconCodeMap["turn_via_2"] = 10
            iconCodeMap["turn_via_3"] = 10
            iconCodeMap["turn_via_4"] = 10
            iconCodeMap["turn_ring"] = 11
            iconCodeMap["turn_ring_out"] = 12
            iconCodeMap["turn_tollgate"] = 14
            iconCodeMap["turn_dest"] = 15
            iconCodeMap["turn_left_side"] = 51
            iconCodeMap["turn_left_side_ic"] = 114
            iconCodeMap["turn_lf_2branch_left"] = 115
            iconCodeMap["turn_left_2branch_left"] = 116
            iconCodeMap["turn_right_2branch_left"] = 117
            iconCodeMap["turn_rf_2branch_left"] = 118
            iconCodeMap["turn_left_straight"] = 51
            iconCodeMap["turn_rf_not_right"] = 119
            iconCodeMap["turn_right_side"] = 52
            iconCodeMap["turn_right_side_ic"] = 120
            iconCodeMap["turn_lf_2branch_right"] = 121
            iconCodeMap["turn_lf_not_left"] = 122
            iconCodeMap["turn_right_2branch_right"] = 123
            iconCodeMap["turn_rf_2branch_right"] = 124
            iconCodeMap["turn_right_straight"] = 52
            iconCodeMap["turn_ring_left"] = 54
            iconCodeMap["turn_ring_right"] = 55
            iconCodeMap["turn_ring_front"] = 56
            iconCodeMap["turn_ring_back"] = 57
            iconCodeMap["turn_back_right"] = 60
            iconCodeMap["turn_along"] = 61
            iconCodeMap["turn_inferry"] = 68
            iconCodeMap["turn_ring_leftback"] = 77
            iconCodeMap["turn_ring_rightback"] = 78
            iconCodeMap["turn_ring_leftfront"] = 79
            iconCodeMap["turn_ring_rightfront"] = 80
            iconCodeMap["turn_near_right_front"] = 125
            iconCodeMap["turn_rf_3branch_middle"] = 128
            iconCodeMap["turn_lf_3branch_middle"] = 129
            iconCodeMap["bsdk_drawable_rg_ic_dest.png"] = 15
            // Codes 144 to 152 exist only in this table and have no case in either reduced
            // mapping. They can reach the HUD only on the full tier, and only when maxNaviIcon is
            // at least the code: 149 with maxNaviIcon 100 ends as 0, and with 200 it stays 149.
            iconCodeMap["bsdk_drawable_rg_ic_faraway_route.png"] = 148
            iconCodeMap["bsdk_drawable_rg_ic_gps.png"] = 149
            iconCodeMap["bsdk_drawable_rg_ic_ladder.png"] = 31
            iconCodeMap["bsdk_drawable_rg_ic_overline_bridge.png"] = 18
            iconCodeMap["bsdk_drawable_rg_ic_park.png"] = 21
            iconCodeMap["bsdk_drawable_rg_ic_reroute.png"] = 150
            iconCodeMap["bsdk_drawable_rg_ic_ring.png"] = 11
            iconCodeMap["bsdk_drawable_rg_ic_turn_front.png"] = 9
            iconCodeMap["bsdk_drawable_rg_ic_turn_goto_leftroad_front.png"] = 144
            iconCodeMap["bsdk_drawable_rg_ic_turn_goto_leftroad_uturn.png"] = 146
            iconCodeMap["bsdk_drawable_rg_ic_turn_goto_rightroad_front.png"] = 145
            iconCodeMap["bsdk_drawable_rg_ic_turn_goto_rightroad_uturn.png"] = 147
            iconCodeMap["bsdk_drawable_rg_ic_turn_left.png"] = 2
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_back.png"] = 6
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_front.png"] = 151
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left.png"] = 137
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left_back.png"] = 138
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left_front.png"] = 136
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_right.png"] = 134
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_diagonal_passroad_right_front.png"] = 135
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_front.png"] = 4
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_front_straight.png"] = 4
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_passroad_front.png"] = 130
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_passroad_uturn.png"] = 132
            iconCodeMap["bsdk_drawable_rg_ic_turn_passroad_left.png"] = 142
            iconCodeMap["bsdk_drawable_rg_ic_turn_passroad_right.png"] = 143
            iconCodeMap["bsdk_drawable_rg_ic_turn_right.png"] = 3
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_back.png"] = 7
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_front.png"] = 152
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_left.png"] = 139
            // Shares 130 with the left passroad front drawable. 130 has no case in either reduced
            // mapping, so below the full tier both names become 0.
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_left_front.png"] = 130
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right.png"] = 140
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right_back.png"] = 141
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right_front.png"] = 135
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_front.png"] = 5
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_front_straight.png"] = 5
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_passroad_front.png"] = 131
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_passroad_uturn.png"] = 133
            iconCodeMap["bsdk_drawable_rg_ic_underground_passage.png"] = 19
            iconCodeMap["bsdk_drawable_rg_ic_uturn.png"] = 8
            iconCodeMap["bsdk_drawable_rg_ic_waypoint.png"] = 10
            // These branch drawables fold into base codes on the reduced tiers. For example,
            // turn_front_2branch_left.png is 51: it stays 51 through get80HudIcon and becomes 4 in
            // the narrow inline mapping.
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_3branch_left.png"] = 83
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_3branch_mid.png"] = 129
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_3branch_right.png"] = 87
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_2branch_left.png"] = 115
            iconCodeMap["bsdk_drawable_rg_ic_turn_left_2branch_right.png"] = 86
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_3branch_left.png"] = 84
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_3branch_mid.png"] = 128
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_3branch_right.png"] = 89
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_2branch_left.png"] = 117
            iconCodeMap["bsdk_drawable_rg_ic_turn_right_2branch_right.png"] = 123
            iconCodeMap["bsdk_drawable_rg_ic_turn_front_3branch_left.png"] = 81
            iconCodeMap["bsdk_drawable_rg_ic_turn_front_3branch_center.png"] = 113
            iconCodeMap["bsdk_drawable_rg_ic_turn_front_3branch_right.png"] = 88
            iconCodeMap["bsdk_drawable_rg_ic_turn_front_2branch_left.png"] = 51
            iconCodeMap["bsdk_drawable_rg_ic_turn_front_2branch_right.png"] = 52
        }

        /**
         * Collapses lane and branch variants into the plain turn they belong to, keeps codes the
         * reduced set shares with the full table unchanged, and returns 0 for anything else.
         * Example: "turn_rb_3branch_middle" is 102 in the table and comes out as 7.
         */
        private fun get80HudIcon(iconName: String?): Int {
            // TextUtils.isEmpty is true for both null and "", so either one returns 0 before any
            // table lookup.
            if (TextUtils.isEmpty(iconName)) {
                L.d(TAG, "get80HudIcon: iconName is null $iconName")
                return 0
            }
            // A name missing from the table gives null, which matches no case and falls to the
            // else branch.
            return when (iconCodeMap[iconName]) {
                2, 126, 142 -> 2
                3, 127, 143 -> 3
                4, 81, 82, 83, 84, 85, 136 -> 4
                5, 86, 87, 88, 89, 90, 91, 135 -> 5
                6, 92, 93, 94, 95, 96, 97, 138 -> 6
                7, 98, 99, 100, 101, 102, 103, 141 -> 7
                8, 104, 105, 106, 107, 108, 132, 146 -> 8
                9, 109, 110, 111, 112, 113 -> 9
                10 -> 10
                11 -> 11
                12 -> 12
                14 -> 14
                15 -> 15
                18 -> 18
                19 -> 19
                21 -> 21
                31 -> 31
                // Side-road codes 51 and 52 keep their own values on this tier, while the narrow
                // inline mapping folds them into 4 and 5.
                51, 114, 115, 116, 117, 118, 119 -> 51
                52, 120, 121, 122, 123, 124 -> 52
                54 -> 54
                55 -> 55
                56 -> 56
                57 -> 57
                60 -> 60
                61 -> 61
                68 -> 68
                77 -> 77
                78 -> 78
                79 -> 79
                80 -> 80
                else -> {
                    return 0
                }
            }
        }

        /**
         * Returns the table code unchanged with no folding. Empty, null or unknown names give 0
         * through the elvis fallback.
         */
        fun getAllHudIcon(iconName: String?): Int {
            if (TextUtils.isEmpty(iconName)) {
                return 0
            }
            return iconCodeMap[iconName]?:0
        }

        /**
         * Tiers by maxNaviIcon: -1 gives 0, above 80 uses getAllHudIcon, 21 to 80 uses
         * get80HudIcon, and every other value uses the inline mapping. Example for
         * "turn_lf_3branch_left" (83): with maxNaviIcon 100 the result is 83, with 80 it is 4, and
         * with 20 it is also 4.
         */
        fun getBaiduHudIconCode(crossName: String?): Int {
            val code = if (HUDManager.maxNaviIcon == -1) {
                0
            } else if (HUDManager.maxNaviIcon > 20){// 80协议
                // A maxNaviIcon of exactly 80 still takes the reduced path, because the test is
                // strictly greater than 80.
                if (HUDManager.maxNaviIcon > 80){
                    getAllHudIcon(crossName)
                }else{
                    get80HudIcon(crossName)
                }
            }else if (TextUtils.isEmpty(crossName)) {
                L.d(TAG, "get20HudIcon: iconName is null $crossName")
                0
            } else{
                // Narrowest mapping: 51 and 52 side variants fold into 4 and 5, "turn_along" (61)
                // becomes 9, and 31 joins 19. Codes 54 to 80 that get80HudIcon keeps, such as the
                // ring variants, fall to 0 here.
                when (iconCodeMap[crossName]) {
                    2, 126, 142 -> 2
                    3, 127, 143 -> 3
                    4, 81, 82, 83, 84, 85,51, 114, 115, 116, 117, 118, 119, 136 -> 4
                    5, 86, 87, 88, 89, 90, 91,52, 120, 121, 122, 123, 124, 135 -> 5
                    6, 92, 93, 94, 95, 96, 97, 138 -> 6
                    7, 98, 99, 100, 101, 102, 103, 141 -> 7
                    8, 104, 105, 106, 107, 108, 132, 146 -> 8
                    9, 109, 110, 111, 112, 113,61 -> 9
                    10 -> 10
                    11 -> 11
                    12 -> 12
                    14 -> 14
                    15 -> 15
                    18 -> 18
                    19, 31 -> 19
                    else -> 0
                }
            }
            L.d(TAG,"HUDManager.maxNaviIcon:${HUDManager.maxNaviIcon} crossName:$crossName  ->  code:$code ")
            //如果HUD不支持该图标就返回0
            return if (code > HUDManager.maxNaviIcon)  {
                0
            }else code
        }


    }
}
