/*
 * Pairs the last maintenance record with the upcoming maintenance programs.
 */
package com.pelsano.ranyoumotorcycle.beans

data class LastAndNextMaintenanceBean(
    var lastMaintenanceRecord: LastMaintenanceRecord,
    var nextMaintenancePrograms: List<NextMaintenanceProgram>
)
