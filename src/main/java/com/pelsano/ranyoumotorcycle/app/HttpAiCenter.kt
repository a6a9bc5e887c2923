/*
 * Collects three relative ai-center paths, each built on the private prefix named AdminCenter.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpAiCenter {

    private const val AdminCenter = "ai-center/"

    const val Ai_Show = AdminCenter + "ai/config/isShowAi"
    const val Query_Ai_Theme =  AdminCenter + "ai/prompt/list"
    const val Create_Dynamic =  AdminCenter + "ai/generateContentByScene"
}
