package bean;

/**
 * One reading of the motorcycle data sent by the dash (table CAR_DATA_BEAN, CarDataBeanDao); kept
 * until it is uploaded to the vendor server.
 */
public class CarDataBean {
    /**
     * Null for a reading not yet stored, so the database assigns the key.
     */
    public Long id;
    public Long userId;
    public String carAppId;
    public String carDeviceId;
    public int speed;
    public int rpm;
    public int waterTemperature;
    public int petrol;
    public int gear;
    public float frontTirePressure;
    public float backTirePressure;
    public double totalMileage;
    public double subtotalMileage;
    public double maintenanceMileage;
    public String faultCode;
    public String historyFaultCode;
    /**
     * Position is kept as text, not as numbers.
     */
    public String latitude;
    public String longitude;
    /**
     * Time of the reading, kept as text.
     */
    public String enterTime;

    /**
     * No-argument constructor for an empty reading that is filled field by field.
     */
    public CarDataBean() {
    }

    /**
     * Arguments follow the field order. Pass a null id for a new row.
     */
    public CarDataBean(Long id, Long userId, String carAppId, String carDeviceId, int speed, int rpm, int waterTemperature, int petrol, int gear, float frontTirePressure, float backTirePressure, double totalMileage, double subtotalMileage, double maintenanceMileage, String faultCode, String historyFaultCode, String latitude, String longitude, String enterTime) {
        this.id = id;
        this.userId = userId;
        this.carAppId = carAppId;
        this.carDeviceId = carDeviceId;
        this.speed = speed;
        this.rpm = rpm;
        this.waterTemperature = waterTemperature;
        this.petrol = petrol;
        this.gear = gear;
        this.frontTirePressure = frontTirePressure;
        this.backTirePressure = backTirePressure;
        this.totalMileage = totalMileage;
        this.subtotalMileage = subtotalMileage;
        this.maintenanceMileage = maintenanceMileage;
        this.faultCode = faultCode;
        this.historyFaultCode = historyFaultCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.enterTime = enterTime;
    }
}
