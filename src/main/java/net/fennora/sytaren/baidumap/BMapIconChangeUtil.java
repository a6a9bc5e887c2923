/*
 * Maps navigation turn identifiers to integer icon codes through one static lookup table. Keys
 * come in two naming styles: bare turn-type names, and drawable file names that include the .png
 * extension. Many keys share a code, so the table can be read only from key to code and not back.
 * A key that is absent returns null from get, unlike a key stored with 0.
 */
package net.fennora.sytaren.baidumap;

import java.util.HashMap;
import java.util.Map;

public class BMapIconChangeUtil {
    /**
     * Double-brace initialisation builds an anonymous HashMap subclass whose instance initializer
     * fills every entry when the class loads. The map is public, static and mutable, and it has no
     * synchronisation, so any caller can change it for every other caller.
     */
    public static final Map<String, Integer> hudIconAll = new HashMap<String, Integer>() {
        {
            // The entries from here down to the first .png key use turn-type names as keys.
            // Lookups are exact and case-sensitive, so "Turn_Left" finds nothing.
            put("turn_left", 2);
            put("turn_left_3branch_middle", 126);
            put("turn_right", 3);
            put("turn_right_3branch_middle", 127);
            put("turn_left_front", 4);
            put("turn_branch_left", 81);  //前方岔路左侧
            put("turn_left_3branch_left", 82); //前方岔路靠左
            put("turn_lf_3branch_left", 83);  //左前方岔路左行
            put("turn_right_3branch_left", 84); //前方岔路右侧
            put("turn_rf_3branch_left", 85);   //右前方岔路左行
            put("turn_right_front", 5);
            put("turn_left_2branch_right", 86);   //前方岔路右侧
            put("turn_left_3branch_right", 87);   //前方岔路左侧
            put("turn_branch_right", 88);        //前方岔路右侧
            put("turn_right_3branch_right", 89);  //前方岔路右侧
            put("turn_lf_3branch_right", 90);    //左前方岔路右行
            put("turn_rf_3branch_right", 91);    //右前方岔路右行
            put("turn_left_back", 6);
            put("turn_lb_2branch_left", 92);   //左后方岔路左转
            put("turn_lb_2branch_right", 93);  //左后方岔路右转
            put("turn_lb_3branch_left", 94);   //左后方岔路左转
            put("turn_lb_3branch_right", 95);  //左后方岔路右转
            put("turn_lb_3branch_middle", 96); //左后方岔路直行
            put("turn_lb_not_back", 97);       //左后方指路图标
            put("turn_right_back", 7);
            put("turn_rb_2branch_left", 98);   //右后方岔路左转
            put("turn_rb_2branch_right", 99);  //右后方岔路右转
            put("turn_rb_3branch_left", 100);   //右后方岔路左转
            put("turn_rb_3branch_right", 101);  //右后方岔路右转
            put("turn_rb_3branch_middle", 102); //右后方岔路直行
            put("turn_rb_not_back", 103);       //右后方指路图标
            put("turn_back", 8);
            put("turn_back_2branch_left", 104);   //前方靠左
            put("turn_back_3branch_left", 105);   //前方岔路左行
            put("turn_back_3branch_right", 106);  //前方岔路右行
            put("turn_back_3branch_middle", 107); //前方岔路直行
            put("turn_back_2branch_right", 108);  //前方靠右
            put("turn_front", 9);
            put("turn_left_side_main", 109);
            put("turn_branch_left_straight", 110);
            put("turn_right_side_main", 111);
            put("turn_branch_right_straight", 112);
            put("turn_branch_center", 113);       //辅路出入口正前方
            // All four via keys map to 10. The start, waypoint and dest drawables further down
            // also map to 10, so the code alone cannot tell them apart.
            put("turn_via_1", 10);
            put("turn_via_2", 10);
            put("turn_via_3", 10);
            put("turn_via_4", 10);
            put("turn_ring", 11);
            put("turn_ring_out", 12);
            put("turn_tollgate", 14);
            put("turn_dest", 15);
            // turn_left_side and turn_left_straight below both map to 51. The right-hand pair,
            // turn_right_side and turn_right_straight, shares 52 in the same way.
            put("turn_left_side", 51);
            put("turn_left_side_ic", 114);
            put("turn_lf_2branch_left", 115);  //左前方岔路左行
            put("turn_left_2branch_left", 116); //前方靠左
            put("turn_right_2branch_left", 117);//前方靠右
            put("turn_rf_2branch_left", 118);   //右前方岔路左行
            put("turn_left_straight", 51);      // 前方靠左直行
            put("turn_rf_not_right", 119);   //前方点图标
            put("turn_right_side", 52);
            put("turn_right_side_ic", 120);
            put("turn_lf_2branch_right", 121);  //左前方岔路右行
            put("turn_lf_not_left", 122);   //前方点图标
            put("turn_right_2branch_right", 123); //前方靠右
            put("turn_rf_2branch_right", 124);   //右前方岔路右行
            put("turn_right_straight", 52);      // 前方靠右直行
            put("turn_ring_left", 54);
            put("turn_ring_right", 55);
            put("turn_ring_front", 56);
            put("turn_ring_back", 57);
            put("turn_back_right", 60);
            put("turn_along", 61);
            put("turn_inferry", 68);
            put("turn_ring_leftback", 77);
            put("turn_ring_rightback", 78);
            put("turn_ring_leftfront", 79);
            put("turn_ring_rightfront", 80);
            put("turn_near_right_front", 125); //靠近途经点，偏右前方
            put("turn_rf_3branch_middle", 128);   //右前方岔路直行
            put("turn_lf_3branch_middle", 129);    //左前方岔路直行
            // From here on, keys are full drawable file names, and a lookup must include the .png
            // extension. For example, get("bsdk_drawable_rg_ic_turn_left.png") gives 2, while
            // get("bsdk_drawable_rg_ic_turn_left") gives null.
            put("bsdk_drawable_rg_ic_dest.png", 10);
            // Several drawables are stored with 0, which differs from an absent key. get on this
            // key yields 0, but a missing key yields null, and unboxing that null into an int
            // throws NullPointerException.
            put("bsdk_drawable_rg_ic_faraway_route.png", 0);
            put("bsdk_drawable_rg_ic_gps.png", 0);
            put("bsdk_drawable_rg_ic_ladder.png", 0);
            put("bsdk_drawable_rg_ic_overline_bridge.png", 0);
            put("bsdk_drawable_rg_ic_park.png", 0);
            put("bsdk_drawable_rg_ic_reroute.png", 0);
            put("bsdk_drawable_rg_ic_ring.png", 0);
            put("bsdk_drawable_rg_ic_square.png", 0);
            put("bsdk_drawable_rg_ic_start.png", 10);
            put("bsdk_drawable_rg_ic_turn_front.png", 9);
            // Codes 130 to 147 appear only among the drawable keys. No turn-type name above maps
            // to them.
            put("bsdk_drawable_rg_ic_turn_goto_leftroad_front.png", 144);
            put("bsdk_drawable_rg_ic_turn_goto_leftroad_uturn.png", 146);
            put("bsdk_drawable_rg_ic_turn_goto_rightroad_front.png", 145);
            put("bsdk_drawable_rg_ic_turn_goto_rightroad_uturn.png", 147);
            put("bsdk_drawable_rg_ic_turn_left.png", 2);
            put("bsdk_drawable_rg_ic_turn_left_back.png", 6);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_front.png", 0);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left.png", 137);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left_back.png", 138);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_left_front.png", 136);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_right.png", 134);
            put("bsdk_drawable_rg_ic_turn_left_diagonal_passroad_right_front.png", 135);
            put("bsdk_drawable_rg_ic_turn_left_front.png", 4);
            // The front_straight variants reuse the codes of the plain front turns: 4 on the left
            // and 5 on the right.
            put("bsdk_drawable_rg_ic_turn_left_front_straight.png", 4);
            put("bsdk_drawable_rg_ic_turn_left_passroad_front.png", 130);
            put("bsdk_drawable_rg_ic_turn_left_passroad_uturn.png", 132);
            put("bsdk_drawable_rg_ic_turn_passroad_left.png", 142);
            put("bsdk_drawable_rg_ic_turn_passroad_right.png", 143);
            put("bsdk_drawable_rg_ic_turn_right.png", 3);
            put("bsdk_drawable_rg_ic_turn_right_back.png", 7);
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_front.png", 0);
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_left.png", 139);
            // This entry shares 130 with turn_left_passroad_front. Likewise, the right_front entry
            // below shares 135 with the left-diagonal right_front entry, so these drawables
            // collapse to one code.
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_left_front.png", 130);
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right.png", 140);
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right_back.png", 141);
            put("bsdk_drawable_rg_ic_turn_right_diagonal_passroad_right_front.png", 135);
            put("bsdk_drawable_rg_ic_turn_right_front.png", 5);
            put("bsdk_drawable_rg_ic_turn_right_front_straight.png", 5);
            put("bsdk_drawable_rg_ic_turn_right_passroad_front.png", 131);
            put("bsdk_drawable_rg_ic_turn_right_passroad_uturn.png", 133);
            put("bsdk_drawable_rg_ic_underground_passage.png", 0);
            put("bsdk_drawable_rg_ic_uturn.png", 0);
            put("bsdk_drawable_rg_ic_waypoint.png", 10);
            // The branch drawables reuse codes from the turn-name section. For example,
            // turn_left_3branch_left.png gives 83, the same as turn_lf_3branch_left, and
            // turn_right_3branch_mid.png gives 128, the same as turn_rf_3branch_middle.
            put("bsdk_drawable_rg_ic_turn_left_3branch_left.png", 83);
            put("bsdk_drawable_rg_ic_turn_left_3branch_mid.png", 129);
            put("bsdk_drawable_rg_ic_turn_left_3branch_right.png", 87);
            put("bsdk_drawable_rg_ic_turn_left_2branch_left.png", 115);
            put("bsdk_drawable_rg_ic_turn_left_2branch_right.png", 86);
            put("bsdk_drawable_rg_ic_turn_right_3branch_left.png", 84);
            put("bsdk_drawable_rg_ic_turn_right_3branch_mid.png", 128);
            put("bsdk_drawable_rg_ic_turn_right_3branch_right.png", 89);
            put("bsdk_drawable_rg_ic_turn_right_2branch_left.png", 117);
            put("bsdk_drawable_rg_ic_turn_right_2branch_right.png", 123);
            // The front branch drawables fall back to existing codes. The 3branch left, center and
            // right files give 81, 113 and 88, matching turn_branch_left, turn_branch_center and
            // turn_branch_right. The 2branch left and right files give 51 and 52, matching
            // turn_left_side and turn_right_side.
            put("bsdk_drawable_rg_ic_turn_front_3branch_left.png", 81);
            put("bsdk_drawable_rg_ic_turn_front_3branch_center.png", 113);
            put("bsdk_drawable_rg_ic_turn_front_3branch_right.png", 88);
            put("bsdk_drawable_rg_ic_turn_front_2branch_left.png", 51);
            put("bsdk_drawable_rg_ic_turn_front_2branch_right.png", 52);
        }
    };
}
