/*
 * Creates a traffic light, turns green on, shows it, then prints the version and the light.
 */
package cz.brineria.util.light;

import cz.brineria.util.Version;

class DemoSemaphore {

    static void demo() {
        Semaphore semaphore = Semaphore.createSemaphore();
        semaphore.setGreenOn();
        semaphore.showWindow();
        System.out.println(Version.getFull());
        System.out.println(semaphore);
    }
}
