/*
 * Collects path plans from route planning in a list. Callers can reach it through the public field
 * or the getter, and addPathPlan appends to whatever list is current.
 */
package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

public class ITmpDataPathPlanResult {
    public ArrayList<ITmpDataPathPlan> plans = new ArrayList<>();

    public void addPathPlan(ITmpDataPathPlan item) {
        this.plans.add(item);
    }

    public ArrayList<ITmpDataPathPlan> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<ITmpDataPathPlan> plans) {
        this.plans = plans;
    }

    public ITmpDataPathPlanResult(ArrayList<ITmpDataPathPlan> route) {
        this.plans = route;
    }

    public ITmpDataPathPlanResult() {
    }

}
