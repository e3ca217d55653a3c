/*
 * Wraps a StateMachine named RCRTCEngine for the engine. Subclasses register states, set the
 * initial state and start the machine through protected methods. Each send logs the event number
 * and current state name before queuing it. Messages no state handles come back through
 * unhandledMessage and are reported as ILLEGALSTATE. A one-count latch lets a caller block until
 * init finishes: countDownInitLatch releases it, and waitInitComplete waits and then installs a
 * fresh latch.
 */
package cn.rongcloud.rtc.engine;

import android.os.Handler;
import android.os.Message;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.stateMachine.IUnhandledMessageListener;
import cn.rongcloud.rtc.stateMachine.StateMachine;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AbstractRTCEngineImpl extends RCRTCEngine implements IUnhandledMessageListener {
    private static final String TAG = "AbstractRTCEngineImpl" ;
    private StateMachine mStateMachine;
    private CountDownLatch mDownLatch;


    protected AbstractRTCEngineImpl() {
        mStateMachine = new StateMachine("RCRTCEngine");
        // Registered in the constructor so unhandled messages are reported from the very first
        // send.
        mStateMachine.setUnhandledMessageListener(this);

        // 默认阻塞一个信号量，当engine init 后释放锁
        mDownLatch = new CountDownLatch(1);
    }

    protected void transitionTo(AbstractBaseState destState) {
        // Logs the current and destination state names before asking the machine to switch.
        ReportUtil.libStatus(ReportUtil.TAG.TRANSITIONTOSTATE,"currentState|destState",getCurrentState().getName(), destState.getName());
        mStateMachine.transitionTo(destState);
    }

    protected AbstractBaseState getCurrentState(){
        return (AbstractBaseState) mStateMachine.getCurrentState();
    }

    protected final void setInitialState(AbstractBaseState initialState) {
        mStateMachine.setInitialState(initialState);
    }

    protected final void addState(AbstractBaseState e) {
        mStateMachine.addState(e);
    }

    protected final void addState(AbstractBaseState e, AbstractBaseState parent) {
        mStateMachine.addState(e,parent);
    }

    public final void sendMessage(Message msg) {
        ReportUtil.libStatus(ReportUtil.TAG.SENDEVENTMESSAGE,"event|currentState",msg.what,getCurrentState().getName());
        mStateMachine.sendMessage(msg);
    }

    public final void sendMessage(int what, Object obj){
        ReportUtil.libStatus(ReportUtil.TAG.SENDEVENTMESSAGE,"event|currentState",what,getCurrentState().getName());
        mStateMachine.sendMessage(what,obj);
    }

    public final void sendMessage(int what, Object...obj){
        ReportUtil.libStatus(ReportUtil.TAG.SENDEVENTMESSAGE,"event|currentState",what,getCurrentState().getName());
        mStateMachine.sendMessage(what,obj);
    }

    public final void sendMessageForMap(int what, String mapKey, Object... obj){
        ReportUtil.libStatus(ReportUtil.TAG.SENDEVENTMESSAGE,"event|currentState",what,getCurrentState().getName());
        mStateMachine.sendMessage(what,mapKey, obj);
    }

    protected final void deferMessage(Message msg) {
        mStateMachine.deferMessage(msg);
    }

    /**
     * Messages come from the state machine's own handler, so they can be copied and resent by
     * states.
     */
    protected final Message obtainMessage() {
        return mStateMachine.obtainMessage();
    }

    public final Handler getHandler() {
        return mStateMachine.getHandler();
    }

    protected final void start() {
        mStateMachine.start();
    }

    @Override
    public void unhandledMessage(Message msg) {
        // Reported at level 3 with the ILLEGALSTATE code, the event number and the state that did
        // not handle it.
        ReportUtil.report("L-", ReportUtil.TAG.UNHANDLEDMESSAGE, "-E", 3, "code|event|currentState", RTCErrorCode.ILLEGALSTATE.getValue(),msg.what,getCurrentState().getName());
    }

    protected boolean waitInitComplete(long timeout) throws InterruptedException {
        // The timeout is in milliseconds; the result is false if it runs out before
        // countDownInitLatch is called.
        boolean await = mDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        // 释放信号量后，需要重新置位
        mDownLatch = new CountDownLatch(1);
        return await;
    }

    /**
     * Only counts down. The latch is replaced in waitInitComplete.
     */
    protected void countDownInitLatch() {
        mDownLatch.countDown();
    }

    public void clearDeferredMessage() {
        mStateMachine.clearDeferredMessage();
    }

    public Thread getEngineThread() {
        return mStateMachine.getEngineThread();
    }
}
