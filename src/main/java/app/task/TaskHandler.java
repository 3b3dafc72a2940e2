package app.task;

import event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback of a ChatUploader task: posts itself on the bus with the task's UploadStatus, which
 * subscribers read back with getData.
 */
public class TaskHandler extends ActionEvent {

    public TaskHandler(int count, EventBus bus) {
        super(count, bus);
    }
}
