/*
 * Suspend block taking a coroutine scope; it collects the string flow into an AiResultCollector
 * for the dialog and returns when the flow completes.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * ai 返回结果
 */
internal class BottomAiCreateDialogCollectAiResultBlock(
    private val flow: Flow<String>,
    private val dialog: BottomAiCreateDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(AiResultCollector(dialog))
    }
}
