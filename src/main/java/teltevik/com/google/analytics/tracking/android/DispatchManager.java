/*
 * Singleton that runs hit dispatching: it holds the dispatcher, remembers a dispatch requested
 * before initialize, and runs a periodic dispatch through a main-looper Handler that posts message
 * 1, tagged with dispatchToken, every dispatchPeriod seconds. initialize must set the context
 * before getStore is called. The first getStore call creates the PersistentStore, starts the timer
 * and registers the connectivity receiver. Power-save and connectivity changes go through
 * updatePowerSaveMode, which removes the pending message when dispatch should stop and schedules a
 * new one when both conditions allow it.
 */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public class DispatchManager implements PowerSaveAware {
   private static DispatchManager instance;
   /**
    * Tags this manager's periodic dispatch messages so that removeMessages and the callback affect
    * only them.
    */
   static final Object dispatchToken = new Object();
   private Context context;
   private volatile Dispatcher dispatcher;
   /**
    * Seconds between periodic dispatches; zero or less disables the timer, and the default of 1800
    * is 30 minutes.
    */
   int dispatchPeriod;
   private boolean dispatchPending;
   /**
    * Last known network state; the timer is scheduled only while connected and not in power-save
    * mode.
    */
   boolean connected;
   private ConnectivityReceiver connectivityReceiver;
   private boolean receiverEnabled;
   private Store store;
   private PowerSaveListener powerSaveListener;
   boolean powerSaveMode;
   Handler handler;

   private DispatchManager() {
      this.dispatchPeriod = 1800;
      // Starts true so the first initialize call sends one dispatch straight away.
      this.dispatchPending = true;
      this.connected = true;
      this.receiverEnabled = true;
      this.powerSaveListener = new ManagerPowerSaveListener(this);
      this.powerSaveMode = false;
   }

   public static DispatchManager getInstance() {
      if(instance == null) {
         instance = new DispatchManager();
      }

      return instance;
   }

   private void registerConnectivityReceiver() {
      this.connectivityReceiver = new ConnectivityReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.context.registerReceiver(this.connectivityReceiver, filter);
   }

   private void startDispatchTimer() {
      this.handler = new Handler(this.context.getMainLooper(), new DispatchMessageHandler(this));
      if(this.dispatchPeriod > 0) {
         // Converts seconds to milliseconds, so the default of 1800 gives a first dispatch
         // 1,800,000 ms after the timer starts.
         this.handler.sendMessageDelayed(this.handler.obtainMessage(1, dispatchToken), this.dispatchPeriod * 1000);
      }

   }

   /**
    * Only the first call takes effect; later calls are ignored, even when they pass a different
    * dispatcher. The application context is kept rather than the one passed in.
    */
   synchronized void initialize(Context context, Dispatcher dispatcher) {
      if(this.context == null) {
         this.context = context.getApplicationContext();
         if(this.dispatcher == null) {
            this.dispatcher = dispatcher;
            // Sends the dispatch queued by the constructor's default or by an earlier dispatch
            // call.
            if(this.dispatchPending) {
               dispatcher.dispatch();
            }
         }
      }

   }

   // Updates the connectivity status, keeping the current power-save mode.
   @Override
   public synchronized void setPowerSaveMode(boolean connected) {
      this.updatePowerSaveMode(this.powerSaveMode, connected);
   }


   public synchronized void setDispatchPeriod(int dispatchPeriod) {
      // There is no handler until getStore starts the timer, so only the period is stored here,
      // and startDispatchTimer uses it later.
      if(this.handler == null) {
         GALog.warn("Need to call initialize() and be in fallback mode to start dispatch.");
         this.dispatchPeriod = dispatchPeriod;
      } else {
         ParamEncoder.getInstance().record(HitTypeCode.SET_DISPATCH_PERIOD);
         // A message can be pending only if all three conditions held under the old period, so it
         // is removed before the new period replaces it.
         if(!this.powerSaveMode && this.connected && this.dispatchPeriod > 0) {
            this.handler.removeMessages(1, dispatchToken);
         }

         this.dispatchPeriod = dispatchPeriod;
         // Example: changing the period to 60 while connected and not in power save cancels the
         // old message and schedules a new one 60,000 ms later.
         if(dispatchPeriod > 0 && !this.powerSaveMode && this.connected) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1, dispatchToken), dispatchPeriod * 1000);
         }
      }

   }

   /**
    * Acts only when either flag changes. Example: going offline with a period of 1800 removes the
    * pending message; coming back online with power save off schedules a new one 1,800,000 ms out.
    */
   synchronized void updatePowerSaveMode(boolean powerSaveMode, boolean connected) {
      if(this.powerSaveMode != powerSaveMode || this.connected != connected) {
         if((powerSaveMode || !connected) && this.dispatchPeriod > 0) {
            this.handler.removeMessages(1, dispatchToken);
         }

         if(!powerSaveMode && connected && this.dispatchPeriod > 0) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1, dispatchToken), this.dispatchPeriod * 1000);
         }

         GALog.info("PowerSaveMode " + (!powerSaveMode && connected?"terminated.":"initiated."));
         this.powerSaveMode = powerSaveMode;
         this.connected = connected;
      }

   }

   public synchronized void dispatch() {
      // Without a dispatcher, the request is remembered and initialize sends it later.
      if(this.dispatcher == null) {
         GALog.warn("dispatch call queued.  Need to call GAServiceManager.getInstance().initialize().");
         this.dispatchPending = true;
      } else {
         ParamEncoder.getInstance().record(HitTypeCode.DISPATCH);
         this.dispatcher.dispatch();
      }

   }

   /**
    * The first call also starts the dispatch timer and the connectivity receiver. Throws if
    * initialize has not set a context.
    */
   synchronized Store getStore() {
      if(this.store == null) {
         if(this.context == null) {
            throw new IllegalStateException("Cant get a store unless we have a context");
         }

         this.store = new PersistentStore(this.powerSaveListener, this.context);
      }

      if(this.handler == null) {
         this.startDispatchTimer();
      }

      // The field is set on registration, so the receiver is registered at most once, on the first
      // call while receiverEnabled is true.
      if(this.connectivityReceiver == null && this.receiverEnabled) {
         this.registerConnectivityReceiver();
      }

      return this.store;
   }
}
