/*
 * Holds one match as mutable fields: its id, state and time, each team's name, logo, score and id,
 * a has_cheer flag, a season id and both club ids. The only behaviour is toString, which formats
 * every field into a single readable line, for example when a RoomInfoBean's running_match is
 * logged.
 */
package com.tencent.tga.liveplugin.live.player.bean

// 赛事信息
class MatchInfoBean(var  match_id : String,
                    var  match_state : Int,
                    var  match_time : Long,
                    var  host_team_name  : String,
                    var  host_team_logo : String,
                    var  guest_team_name : String,
                    var  guest_team_logo : String,
                    var  host_team_score : Int,
                    var  guest_team_score : Int,
                    var  host_team_id : String,
                    var  guest_team_id : String,
                    var  has_cheer : Int,
                    var  seasonid : String,
                    var host_clubid : String,
                    var guest_clubid : String) {

    /**
     * Fields follow constructor order as "name : value" pairs inside "matchInfo : { ... }"; values
     * are inserted unquoted through templates, so a team name containing spaces blends into the
     * surrounding text.
     */
    override fun toString(): String {
        return "matchInfo : " +
                "{ " +
                "match_id : $match_id " +
                " match_state : $match_state" +
                " match_time : $match_time" +
                " host_team_name : $host_team_name" +
                " host_team_logo : $host_team_logo" +
                " guest_team_name : $guest_team_name" +
                " guest_team_logo : $guest_team_logo" +
                " host_team_score : $host_team_score" +
                " guest_team_score : $guest_team_score" +
                " host_team_id : $host_team_id" +
                " guest_team_id : $guest_team_id" +
                " has_cheer : $has_cheer" +
                " seasonid : $seasonid" +
                " host_clubid : $host_clubid" +
                " guest_clubid : $guest_clubid" +
                "}"


    }

}
