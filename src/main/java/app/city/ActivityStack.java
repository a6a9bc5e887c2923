/*
 * Lazily created singleton holding a stack of BaseActivity2 screens, so finishUntil can close
 * screens from the top down to a named one.
 */
package app.city;

import java.util.Stack;

import app.navi.listener.BaseActivity2;

public class ActivityStack {

    // singleton
    public Stack<BaseActivity2> activities;
    public static ActivityStack instance;

    public static ActivityStack getInstance(){

        if(instance == null){
            instance = new ActivityStack();
        }

        return instance;

    }

    public void finishUntil(String activity){

        while (activities!=null && !activities.empty()){

            // The matching or null entry stays on the stack; with no match, every entry is
            // finished and popped.
            if(activities.peek()==null || activities.peek().getClass().getSimpleName().equals(activity)){
                break ;
            }

            activities.peek().finish();

            activities.pop();

        }

    }

}
