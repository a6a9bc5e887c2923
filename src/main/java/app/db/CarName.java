package app.db;

/**
 * The name the rider gave a dash, keyed by its Bluetooth name (table CAR_NAME, CarNameDao).
 */
public class CarName {
    public Long ID;
    public String btName;
    public String carName;

    public CarName() {
    }

    public CarName(Long ID, String btName, String carName) {
        this.ID = ID;
        this.btName = btName;
        this.carName = carName;
    }
}
