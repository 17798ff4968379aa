/*
 * Keyed observer registry that delivers download task status to listeners. Each int key has one
 * queue of weak references, so registering does not keep an observer alive. addObserver skips an
 * observer already present by equals, and notifyObservers calls each live observer and prunes
 * cleared references. Delivery goes through dispatchEvent, which calls the observer directly on
 * the main looper and otherwise wraps the call in an EventMessage for handler.
 */
package nordaria.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;
import nordaria.log.LogConfig;
import nordaria.support.DebugLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class EventBus {
	public static String TAG = "Event";
	public static EventBus instance;
	public SparseArray<LinkedBlockingQueue<WeakReference<Observer>>> observers = new SparseArray<LinkedBlockingQueue<WeakReference<Observer>>>();
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this EventBus;
	 * handleMessage unpacks the EventMessage built by dispatchEvent.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EventMessage em = (EventMessage) msg.obj;
			if (em != null) {
				em.getObserver().onEvent(em.getTask(), em.getResult());
			}
		}
	};

	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public void addObserver(int key, Observer observer) {
		
		WeakReference<Observer> obs = new WeakReference<Observer>(observer);
		if(LogConfig.DEBUG) {
		    DebugLogger.debug(TAG, "add Observer:" + obs.toString());
		    DebugLogger.debug(TAG, "add Observer:" + observer.toString());
		}
	
		LinkedBlockingQueue<WeakReference<Observer>> list = observers
				.get(key);

		if (list == null) {
			list = new LinkedBlockingQueue<WeakReference<Observer>>();
			if (LogConfig.DEBUG) {
				DebugLogger.debug(TAG, "new List Observer:" + list.toString());
			}
			observers.append(key, list);
			list.add(obs);
		} else {// 该key已经存在
			// Scans the whole queue for a live reference equal to the observer. Registering the
			// same observer twice under key 3 stores only one reference, so it gets one onEvent
			// per notify.
			boolean exist = false;
			for (WeakReference<Observer> o : list) {
				Observer realO = o.get();
				if (realO != null && realO.equals(observer)) {
					exist = true;
				}
			}
			if (exist) {
				if (LogConfig.DEBUG) {
					DebugLogger.debug(TAG, "observer has existed");
				}
			} else {
				list.add(obs);
			}

		}
	}

	public void notifyObservers(int key, DownloadTask task,
			TaskStatus result) {
		LinkedBlockingQueue<WeakReference<Observer>> list = observers
				.get(key);
		if (list == null) {
			return;
		}
		// Cleared references are collected here and removed after the loop rather than during
		// iteration.
		List<WeakReference<Observer>> tempres = new ArrayList<WeakReference<Observer>>();
		for (WeakReference<Observer> o : list) {
			Observer res = o.get();
			if (res == null) {
				if (LogConfig.DEBUG) {
					DebugLogger.debug(TAG, "observer is Null:" + o.toString());
				}
				tempres.add(o);
			} else {
				if (LogConfig.DEBUG) {
					DebugLogger.debug(TAG, "observer is :" + res.toString());
				}
				// Observers are reached in registration order, since the queue iterates first-in
				// first-out.
				dispatchEvent(res, task, result);
			}
		}

		list.removeAll(tempres);

	}

	// Off the main thread, the event is posted to the main-thread handler
	public final void dispatchEvent(Observer observer, DownloadTask task,
			TaskStatus result) {
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			EventMessage em = new EventMessage();
			em.setObserver(observer);
			em.setTask(task);
			em.setResult(result);
			handler.sendMessage(handler.obtainMessage(0, em));
		} else {
			observer.onEvent(task, result);
		}
	}

	/**
	 * The callback for a task and its TaskStatus. dispatchEvent decides whether it runs on the
	 * calling thread or is posted through handler.
	 */
	public interface Observer {
		public void onEvent(DownloadTask task, TaskStatus result);
	}

	public static class EventMessage {

		public DownloadTask task;
		public TaskStatus result;
		public Observer observer;

		public DownloadTask getTask() {
			return task;
		}

		public Observer getObserver() {
			return observer;
		}

		public TaskStatus getResult() {
			return result;
		}

		public void setTask(DownloadTask task) {
			this.task = task;
		}

		public void setObserver(Observer observer) {
			this.observer = observer;
		}

		public void setResult(TaskStatus result) {
			this.result = result;
		}
	}
}
