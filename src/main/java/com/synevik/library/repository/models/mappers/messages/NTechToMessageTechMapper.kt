/*
 * Copies remote tech data into ChatMessage.Tech. It chooses the agent name by fallback, converts
 * the unit name to a TimeUnit and converts the snooze time to epoch milliseconds.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.ChatMessage
import com.synevik.library.repository.models.remote.messages.NTechData
import java.util.concurrent.TimeUnit

internal class NTechToMessageTechMapper {

    private fun String?.toTimeUnit(): TimeUnit? {
        return when (this) {
            "days" -> TimeUnit.DAYS
            "hours" -> TimeUnit.HOURS
            "minutes" -> TimeUnit.MINUTES
            "seconds" -> TimeUnit.SECONDS
            else -> null
        }
    }

    suspend fun mapTech(data: NTechData) = ChatMessage.Tech().apply {
        // Prefers agent, then targetAgentName, then agentName.
        agentName = data.agent ?: data.targetAgentName ?: data.agentName
        rating = data.rating
        // A null value gives an empty string rather than null.
        timeToClose = data.timeToClose?.trim().orEmpty()
        status = data.status
        agentId = data.agentId
        departmentName = data.departmentName
        departmentId = data.departmentId
        by = data.by
        interval = data.interval
        // Unknown unit names give null here, yet intervalText below still uses the first letter of
        // the raw unit.
        unit = data.unit.toTimeUnit()
        snoozedUntil = data.snoozedUntil.toEpochMillis()
        // Only the first letter of unit is appended, and nothing when unit is null. For example,
        // interval 2 with unit "days" gives "2d".
        intervalText = "${data.interval}${data.unit?.firstOrNull() ?: ""}"
    }
}
