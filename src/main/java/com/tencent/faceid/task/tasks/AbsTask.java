/*
 * Base for a network task that builds a NetRequest, runs it through a RequestExecutor, and reports
 * progress through a TaskListener created in the constructor. The listener's six callbacks forward
 * to overridable hooks. These hooks log and move the state field among WAITING, SENDING, SUCCEED,
 * FAILED and CANCEL. execute must run before cancel, because only execute sets the taskManager and
 * executor that cancel uses. Subclasses supply only createRequest.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.HttpClient;
import unnamed.NetRequest;
import unnamed.RequestExecutor;
import unnamed.ResponseDecoder;
import unnamed.TaskListener;
import unnamed.TaskManager;
import unnamed.TaskParams;
import unnamed.TaskResponse;

public abstract class AbsTask<T1 extends TaskParams, T2 extends TaskResponse> {

    protected FaceIdTaskState state;

    protected final T1 params;

    protected final String name;

    protected final String taskId;

    protected TaskListener<T2> listener;

    protected final ResponseDecoder<T2> responseDecoder;

    protected TaskManager<AbsTask> taskManager;

    protected RequestExecutor<T2> executor;

    private final Logger logger = LoggerFactory.getLogger(AbsTask.class);

    protected AbsTask(String name, T1 params, ResponseDecoder<T2> responseDecoder) {
        this.name = name;
        this.params = params;
        this.responseDecoder = responseDecoder;
        // params must be non-null here, since the id is read from it during construction.
        this.taskId = String.valueOf(this.params.b());
        this.state = FaceIdTaskState.WAITING;

        // The listener is built once, so the same instance serves every execute call on this task.
        createListener();
    }

    public String getTaskId() {
        return taskId;
    }

    protected void onSend() {
        logger.debug("task id = {} is on send", taskId);

        state = FaceIdTaskState.SENDING;
    }

    protected void onResponse(T2 response) {
        logger.debug("task id = {} is on response", taskId);

        // The task manager is notified before the state becomes SUCCEED.
        taskManager.b(this);
        state = FaceIdTaskState.SUCCEED;
    }

    protected void onRetry(int retryTimes) {
        logger.debug("task id = {} is on retry", taskId);
    }

    protected void onHttpFail(int code, String desc) {
        logger.debug("task id = {} is on http fail", taskId);
    }

    protected void onFail(ServerException exception) {
        logger.debug("task id = {} is on fail", taskId);

        // The task manager is notified before the state becomes FAILED.
        taskManager.c(this);
        state = FaceIdTaskState.FAILED;
    }

    protected void onCancel(boolean taskCancel) {
        logger.debug("task id = {} is on cancel", taskId);

        // Only a true taskCancel moves the state to CANCEL. A false value leaves the current state
        // unchanged.
        if (taskCancel) {
            state = FaceIdTaskState.CANCEL;
        }
    }

    private void createListener() {
        // The overloads of a are told apart by parameter list. A request alone means send, a T2
        // means response, an int means retry count, an int plus String means HTTP failure, a
        // ServerException means failure, and a boolean means cancel.
        listener = new TaskListener<T2>() {

            @Override
            public void a(NetRequest request) {
                onSend();
            }

            @Override
            public void a(NetRequest request, T2 response) {
                onResponse(response);
            }

            @Override
            public void a(NetRequest request, int retryTimes) {
                onRetry(retryTimes);
            }

            @Override
            public void a(NetRequest request, int code, String desc) {
                onHttpFail(code, desc);
            }

            @Override
            public void a(NetRequest request, ServerException exception) {
                onFail(exception);
            }

            @Override
            public void a(NetRequest request, boolean taskCancel) {
                onCancel(taskCancel);
            }
        };
    }

    public T2 execute(ExecutorService executorService, HttpClient httpClient, TaskManager<AbsTask> taskManager)
            throws ClientException, ServerException {

        // Resetting to WAITING lets a finished task run again, with a fresh request and executor
        // built on each call.
        state = FaceIdTaskState.WAITING;
        this.taskManager = taskManager;
        NetRequest request = createRequest();
        executor = new RequestExecutor<>(executorService, httpClient, request,
                responseDecoder);

        // taskManager.a(this) runs only if executor.a returns normally. A thrown ClientException
        // or ServerException skips it.
        T2 resp = executor.a(listener);
        this.taskManager.a(this);

        return resp;
    }

    public boolean cancel() {
        // The task manager is told first, and then the executor's boolean result is returned.
        taskManager.d(this);
        return executor.a();
    }

    public FaceIdTaskState getState() {
        return state;
    }

    protected abstract NetRequest createRequest() throws ClientException;

    /**
     * Each state carries a numeric code from 0 to 4 and a lowercase description.
     */
    public enum FaceIdTaskState {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        FAILED(4, "failed");

        private final int code;
        private final String desc;

        FaceIdTaskState(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
