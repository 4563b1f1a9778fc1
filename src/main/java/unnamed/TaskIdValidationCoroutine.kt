/*
 * Maps each element of the request's secondary list to a validity flag, keeping the same order.
 * Input that is not a list throws MethodCallException, and elements that are not strings yield
 * false.
 */
package unnamed

/**
 * Проверяет каждый идентификатор задачи из запроса и возвращает результат по каждому из них.
 */
suspend fun validateTaskIds(
    request: ChannelDispatcher,
    worker: TaskWorker
): List<Boolean> {
    val rawIds = request.args as? List<*>
        ?: throw MethodCallException("INVALID_ARGUMENT", "Expected a list of task IDs")

    val scheduler = TaskWorker.schedulerFor(worker.applicationContext)

    return rawIds.map { taskId ->
        if (taskId !is String) return@map false

        // Branches are tried in order, so an ID that several checkers claim is judged only by the
        // first match, and an ID that only TaskPruner claims among these is always false.
        when {
            TaskStatusChecker.owns(worker.applicationContext, taskId) ->
                TaskStatusChecker.validate(worker.applicationContext, taskId)
            TaskRetrier.contains(worker.applicationContext, taskId) ->
                TaskRetrier.validate(worker.applicationContext, taskId)
            TaskDeleter.owns(worker.applicationContext, taskId) ->
                TaskDeleter.validate(worker.applicationContext, taskId)
            TaskPruner.owns(worker.applicationContext, taskId) -> false
            // Если ни один обработчик не дал ответа, идентификатор записывается и считается допустимым
            else -> scheduler?.validate(taskId) ?: run {
                TaskWorker.recordTaskId(taskId)
                true
            }
        }
    }
}
