// Stand-in for the maker's model library (art.library.model): the traffic measured on one lane or section.
package art.library.model.devices.etd.status;

import java.io.Serializable;
import java.util.List;

public class EtdStatusLane implements Serializable {

    public int number;
    public int totalMeasurements;
    public int correctMeasurements;
    /** Vehicles counted, and those of no length class. */
    public int counting;
    public int unclassified;
    public float occupancy;
    public double speed;
    public double length;
    public double distance;
    /** Vehicles per speed class and per length class. */
    public int[] speeds;
    public int[] lengths;
    /** Failure code, -1 or 0 when none; and the failures in detail. */
    public int failure;
    public List<RTZ_Failure> lfailure;
    public EtdStatusLaneRtzSection rtzSectionData;

    public EtdStatusLane() {
    }

    /** Percent of the measurements that were not correct (0 without measurements). */
    public int errorPercentage() {
        if (totalMeasurements <= 0) {
            return 0;
        }
        return Math.round(100f * (totalMeasurements - correctMeasurements) / totalMeasurements);
    }

    /** Share of the counted vehicles without a length class, 0 to 1. */
    public float getUnclassifiedPercentage() {
        if (counting <= 0) {
            return 0f;
        }
        return (float) unclassified / counting;
    }
}
