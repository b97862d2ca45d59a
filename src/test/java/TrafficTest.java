import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TrafficTest {

    @Test
    public void aVehicleAheadSlowsTheCarToOneAndAnObstacleStopsIt() throws Exception {
        RacerCanvas game = Phone.race("http://localhost:1/score");
        Phone.emptyRoad();
        Phone.key(50);
        Sprite[] vehicles = {RacerCanvas.trafficCar, RacerCanvas.barrier, RacerCanvas.obstacle};
        for (Sprite vehicle : vehicles) {
            Phone.waitFor("speed 2", () -> RacerCanvas.trackWidth >= 2);
            RacerCanvas.gameWorld.insertSorted(vehicle);
            vehicle.setPosition(RacerCanvas.playerCar.x, 137);
            Phone.waitFor("a slow down behind " + vehicle, () -> RacerCanvas.trackWidth == 1);
            RacerCanvas.gameWorld.removeElement(vehicle);
            vehicle.setPosition(0, RacerCanvas.screenHeight + 10);
        }
        Phone.waitFor("speed 2", () -> RacerCanvas.trackWidth >= 2);
        RacerCanvas.gameWorld.insertSorted(RacerCanvas.pedestrian);
        RacerCanvas.pedestrian.setPosition(RacerCanvas.playerCar.x + 20, 170);
        Phone.waitFor("a stop at the obstacle", () -> RacerCanvas.trackWidth == 0);
        assertTrue(RacerCanvas.braking);
    }
}
