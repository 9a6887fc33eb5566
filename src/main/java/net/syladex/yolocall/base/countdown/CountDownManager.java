/*
 * Keeps countdown tasks keyed by a long id and links each Android view to at most one task.
 * schedule looks up or creates the task for an id, binds the view to it, cancelling any other task
 * that view was bound to, and then hands the view, period and callback to the task. Both maps are
 * created lazily with double-checked locking on this manager, and all changes to them happen
 * inside that lock. Cancelling a view unbinds it; once no view is left bound, every task is
 * cancelled and both maps are emptied.
 */
package net.syladex.yolocall.base.countdown;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 倒计时任务调度
 *
 */
public class CountDownManager {
    private static final String TAG = "CountDownTask";
    
    // 倒计时任务保存
    private volatile Map<Long, CountDownTask> tasksById;
    /**
     * Key is ViewAware.identityHash of the view, which is the view's hashCode, so two views with
     * equal hashes share one slot.
     */
    private volatile SparseArray<CountDownTask> tasksByView;


    public static CountDownManager create(){
        return new CountDownManager();
    }

    public CountDownManager(){

    }

    public CountDownTask getTask(long taskId) {
        return getOrCreateTask(taskId, false);
    }


    /**
     * With putAbsent false this only looks up, returning null when the map was never created or
     * has no entry. Otherwise the map is created once, and the field is volatile so other threads
     * see the finished map. The get-then-put then runs under the lock, so two callers with the
     * same id receive the same task.
     */
    protected CountDownTask getOrCreateTask(final long taskId, boolean putAbsent) {
        if (!putAbsent) {
            return (tasksById != null ? tasksById.get(taskId) : null);
        }
        if (tasksById == null) {
            synchronized (this) {
                if (tasksById == null) {
                    tasksById = Collections.synchronizedMap(new LinkedHashMap<Long, CountDownTask>());
                }
            }
        }
        synchronized (this) {
            CountDownTask task = tasksById.get(taskId);
            if (task == null) {
                task = new CountDownTask(taskId);
                tasksById.put(taskId, task);
            }
            return task;
        }
    }

    /**
     * 获取所有的倒计时任务
     * 
     * @return 所有的倒计时任务
     */
    public List<CountDownTask> getAllTasks() {
        // Stays null when no task exists, so callers get null rather than an empty list; order
        // follows first insertion because the map is a LinkedHashMap.
        List<CountDownTask> taskList = null;
        if (tasksById != null) {
            synchronized (this) {
                for (CountDownTask task : tasksById.values()) {
                    if (taskList == null) {
                        taskList = new ArrayList<CountDownTask>();
                    }
                    taskList.add(task);
                }
            }
        }
        return taskList;
    }

    /**
     * 任务调度
     * 
     * @param target 目标对象
     * @param period 周期延时
     * @param taskId 任务ID
     * @param callback 定时任务的执行回调
     * @return 任务管理器
     */
    public CountDownManager schedule(View target, long period, long taskId, CountDownTask.Callback callback) {
        // Order matters: the task must exist before bindView can compare it with the view's
        // current task, and it is scheduled only after the binding is in place.
        CountDownTask task = getOrCreateTask(taskId, true);
        bindView(target, task);
        task.schedule(target, period, callback);
        return this;
    }


    private CountDownTask bindView(View target, CountDownTask task) {
        if (tasksByView == null) {
            synchronized (this) {
                if (tasksByView == null) {
                    tasksByView = new SparseArray<CountDownTask>();
                }
            }
        }

        // Uses the view's hashCode, or the wrapper's own hash if the view was already collected.
        int viewHash = new ViewAware(target).identityHash();
        synchronized (this) {
            // 放进去，查询对应的target
            CountDownTask old = tasksByView.get(viewHash);
            // Rebinding a view to the task it already has changes nothing; binding it to a
            // different id cancels the old task for this view first. append replaces the entry
            // when the key is already present.
            if (old != task) {
                if (old != null) {
                    old.cancel(target);
                }
                tasksByView.append(viewHash, task);
            }
            return old;
        }
    }

    public void cancelView(View target) {
        CountDownTask task = unbindView(target);

        // 如果已经没有target了，就直接取消所有的task
        boolean canceledAll = false;
        if (tasksByView != null) {
            synchronized (this) {
                // Checked after unbindView removed this view, so cancelling the last bound view
                // cancels every task, not only its own, and cancelAll also clears both maps.
                canceledAll = (tasksByView.size() == 0);
            }
        }
        if (canceledAll) {
            cancelAll();
        }
        else if (task != null) {
            // 仅仅是某个target对应的task
            task.cancel(target);
        }
    }
    
    private CountDownTask unbindView(View target) {
        int viewHash = new ViewAware(target).identityHash();
        
        CountDownTask task = null;
        if (tasksByView != null) {
            synchronized (this) {
                task = tasksByView.get(viewHash);
                if (task != null) {
                    tasksByView.remove(viewHash);
                }
            }
        }
        return task;
    }

    /**
     * Removes the specified task, cancels it.
     *
     * @param taskId the task id
     */
    protected void cancelTask(long taskId) {
        // The task is taken out of the map under the lock and cancelled afterwards; an unknown id
        // does nothing.
        CountDownTask task = removeTask(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Removes the specified task to be scheduled.
     *
     * @param taskId the task id
     * @return the task scheduled previously
     */
    protected CountDownTask removeTask(long taskId) {
        CountDownTask task = null;
        if (tasksById != null) {
            synchronized (this) {
                task = tasksById.remove(taskId);
            }
        }
        return task;
    }
    
    public void cancelAll(){

        if (tasksById != null) {
            synchronized (this) {
                // Tasks are cancelled under the lock before the map is cleared, so an id scheduled
                // later gets a fresh task from getOrCreateTask.
                for (CountDownTask task : tasksById.values()) {
                    if (task != null) {
                        task.cancel();
                    }
                }
                tasksById.clear();
            }
        }
        if (tasksByView != null) {
            synchronized (this) {
                tasksByView.clear();
            }
        }
    }

    public static long now(){
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and does not
        // change when the wall clock is set.
        return SystemClock.elapsedRealtime();
    }
}
