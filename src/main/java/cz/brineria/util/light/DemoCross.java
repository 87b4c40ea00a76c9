/*
 * Cycles a crossing's lights forever. A and C go green for 5 s, then B and D for 4 s. Each phase
 * is followed by 2 s of yellow, red, and a 1 s pause.
 */
package cz.brineria.util.light;

import cz.brineria.util.Utils;

class DemoCross {

    static void demo() {
        Crossing crossing = new Crossing();
        crossing.showWindow();
        while (true) {
            switchOn(crossing.getSemaphoreA(), crossing.getSemaphoreC());
            Utils.sleep(5000);
            switchOff(crossing.getSemaphoreA(), crossing.getSemaphoreC());
            Utils.sleep(1000);
            switchOn(crossing.getSemaphoreB(), crossing.getSemaphoreD());
            Utils.sleep(4000);
            switchOff(crossing.getSemaphoreB(), crossing.getSemaphoreD());
            Utils.sleep(1000);
        }
    }
    
    /**
     * Yellow shows beside red for 1 s, then red and yellow go off and green comes on.
     */
    private static void switchOn(Semaphore s1, Semaphore s2) {
            s1.setYellowOn();
            s2.setYellowOn();
            Utils.sleep(1000);
            s1.setRedOff();
            s2.setRedOff();
            s1.setYellowOff();
            s2.setYellowOff();
            s1.setGreenOn();
            s2.setGreenOn();
    }
    
    /**
     * Green goes off, yellow shows for 2 s, then red comes on.
     */
    private static void switchOff(Semaphore s1, Semaphore s2) {
            s1.setGreenOff();
            s2.setGreenOff();
            s1.setYellowOn();
            s2.setYellowOn();
            Utils.sleep(2000);
            s1.setYellowOff();
            s2.setYellowOff();
            s1.setRedOn();
            s2.setRedOn();
    }
}
