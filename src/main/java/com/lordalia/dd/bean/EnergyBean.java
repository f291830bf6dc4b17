/*
 * Holds three int energy counters, each 0 until assigned.
 */
package com.lordalia.dd.bean;

public class EnergyBean {

    /**
     * energy : 0
     * curr_energy : 0
     * use_energy : 0
     */

    public int energy;
    public int curr_energy;
    public int use_energy;
}
