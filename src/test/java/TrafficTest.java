/*
 * Checks what lies ahead of the car: each of the three vehicles placed in its path at y 137 slows
 * it to 1, and the obstacle at y 170 stops it with braking set. Each sprite goes into gameWorld
 * with insertSorted and is removed and parked below the screen after its check.
 */
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TrafficTest {

    @Test
    public void aVehicleAheadSlowsTheCarToOneAndAnObstacleStopsIt() throws Exception {
        RacerCanvas game = Phone.race("http://localhost:1/score");
        Phone.emptyRoad();
        Phone.key(50);
        Sprite[] vehicles = {RacerCanvas.trafficCar, RacerCanvas.motorcycle, RacerCanvas.truck};
        for (Sprite vehicle : vehicles) {
            // Reaching speed 2 first makes the drop to 1 show the vehicle's effect.
            Phone.waitFor("speed 2", () -> RacerCanvas.speed >= 2);
            RacerCanvas.gameWorld.insertSorted(vehicle);
            vehicle.setPosition(RacerCanvas.playerCar.x, 137);
            Phone.waitFor("a slow down behind " + vehicle, () -> RacerCanvas.speed == 1);
            RacerCanvas.gameWorld.removeElement(vehicle);
            vehicle.setPosition(0, RacerCanvas.screenHeight + 10);
        }
        // The check ahead spans the car's own width: a truck in the lane just right of the car
        // passes it, a motorcycle in front of the car's right half slows it.
        RacerCanvas.distanceLeft = 1000;
        RacerCanvas.playerCar.setPosition(41, RacerCanvas.playerCar.y);
        RacerCanvas.truck.setPosition(RacerCanvas.playerCar.x + RacerCanvas.playerCar.width + 2, 137);
        RacerCanvas.vehicleLane = 1;
        RacerCanvas.gameWorld.insertSorted(RacerCanvas.truck);
        Phone.waitFor("the truck to pass", () -> RacerCanvas.truck.y > 150);
        RacerCanvas.gameWorld.removeElement(RacerCanvas.truck);
        Phone.waitFor("speed 2", () -> RacerCanvas.speed >= 2);
        RacerCanvas.playerCar.setPosition(71, RacerCanvas.playerCar.y);
        RacerCanvas.motorcycle.setPosition(RacerCanvas.playerCar.x + 40, 137);
        RacerCanvas.gameWorld.insertSorted(RacerCanvas.motorcycle);
        Phone.waitFor("a slow down behind the motorcycle", () -> RacerCanvas.speed == 1);
        RacerCanvas.gameWorld.removeElement(RacerCanvas.motorcycle);
        RacerCanvas.motorcycle.setPosition(0, RacerCanvas.screenHeight + 10);
        RacerCanvas.truck.setPosition(0, RacerCanvas.screenHeight + 10);
        Phone.waitFor("speed 2", () -> RacerCanvas.speed >= 2);
        RacerCanvas.gameWorld.insertSorted(RacerCanvas.obstacle);
        // 20 pixels into the car's width and at y 170, nearer than the vehicles at 137.
        RacerCanvas.obstacle.setPosition(RacerCanvas.playerCar.x + 20, 170);
        Phone.waitFor("a stop at the obstacle", () -> RacerCanvas.speed == 0);
        assertTrue(RacerCanvas.braking);
    }
}
