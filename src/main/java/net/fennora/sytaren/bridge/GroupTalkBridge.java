/*
 * Forwards group-talk calls to a class named after the runtime class plus Impl, which the
 * constructor loads and instantiates. If loading fails, onGroupTalkConnect does nothing and
 * topViewIsGroupTalkView returns false.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class GroupTalkBridge implements GroupTalkInterface {
    private GroupTalkInterface impl;

    public GroupTalkBridge(){
        // getClass() is used here, so an instance of a subclass would look up its own name plus
        // Impl.
        String implClassName = String.format("%sImpl", getClass().getName());
        try {
            impl = (GroupTalkInterface) (Class.forName(implClassName).newInstance());
        } catch (Exception e) {
            L.e("GroupTalkBridge", String.format("not support %s", implClassName));
        }
    }

    public static GroupTalkBridge getImpl(){
        return GroupTalkBridgeHolder.instance;
    }

    @Override
    public void onGroupTalkConnect() {
       if (impl!=null){
           impl.onGroupTalkConnect();
       }
    }

    @Override
    public boolean topViewIsGroupTalkView() {
        if (impl!=null){
           return impl.topViewIsGroupTalkView();
       }else {
            return false;
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getImpl first touches this nested
     * class.
     */
    private static class GroupTalkBridgeHolder{
        private static final GroupTalkBridge instance = new GroupTalkBridge();
    }
}
