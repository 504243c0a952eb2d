package testsupport

import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors

/** Parameters for a worker that a test runs itself (doWork), with the given input data. */
fun workerParameters(input: Data = Data.EMPTY) = WorkerParameters(
    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
    Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
    WorkerFactory.getDefaultWorkerFactory(),
    { _, _, _ -> throw UnsupportedOperationException("no progress here") },
    { _, _, _ -> throw UnsupportedOperationException("no foreground here") }
)
