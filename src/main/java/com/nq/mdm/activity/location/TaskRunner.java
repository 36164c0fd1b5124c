package com.nq.mdm.activity.location;

import android.os.Handler;
import android.os.Message;

/**
 * TaskRunner created a new thread for Run a task
 * 
 * 
 */
public final class TaskRunner extends Thread {
    @SuppressWarnings("rawtypes")
	private ResultTask resultTask = null;
    
    private Action task;
    private TaskMarker marker;
    private Handler handler;
    private int messageWhat;

    public TaskRunner(Action task, Handler handler) {
        this.task = task;
        this.handler = handler;
        messageWhat = 0;
        marker = null;
    }

    
    public static Action createSleepTask(long delay) {
        return new SleepTask(delay);
    }
   
    /**
     * Starts executing the active part of the thread
     * <ul> 
     * 		<li>Run task and result task.</li>
     * 		<li>Send message to handler, carrying the result if a result task is set.</li>
     * </ul>
     * 
     */
    public final void run() {
    	Object result=null;
        try {
            if (task != null) {
                task.run();
            }
            if(resultTask != null){
            	result=resultTask.call();
            }
        } catch (Exception e) {
            if (marker == null) {
                e.printStackTrace();
            }
        } 
        
        Message message=Message.obtain();
        message.what=messageWhat;
        if(resultTask != null){
        	message.obj=result;
        	
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
    
    
 }
