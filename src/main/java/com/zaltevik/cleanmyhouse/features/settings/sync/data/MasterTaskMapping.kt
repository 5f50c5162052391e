/*
 * Pairs a server id with a local id, plus a local category id and a local template id that default
 * to 0 and -1.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

data class MasterTaskMapping(
    @b_2("server_id") val serverId: Int,
    @b_2("local_id") val localId: Int,
    @b_2("local_category_id") val localCategoryId: Int = 0,
    @b_2("local_master_template_id") val localMasterTemplateId: Int = -1
)
