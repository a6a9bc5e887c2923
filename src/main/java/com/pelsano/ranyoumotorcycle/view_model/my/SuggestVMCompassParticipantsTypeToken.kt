/*
 * Captures the generic type List of ActivityCompassAccountBean.MemberData so Gson keeps it despite
 * type erasure.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.ActivityCompassAccountBean

class SuggestVMCompassParticipantsTypeToken internal constructor() :
    TypeToken<List<ActivityCompassAccountBean.MemberData>>()
