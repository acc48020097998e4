/*
 * Holds three per-channel colour averages, set once by the constructor and afterwards only read
 * back through the getters.
 */
package com.telsalix.io;

public class Avgs {
  private double avgRed;
  private double avgGreen;
  private double avgBlue;

  public Avgs(double avgRed, double avgGreen, double avgBlue) {

    this.avgRed = avgRed;
    this.avgGreen = avgGreen;
    this.avgBlue = avgBlue;
  }

  public double getAvgBlue() {
    return this.avgBlue;
  }

  public double getAvgGreen() {
    return this.avgGreen;
  }

  public double getAvgRed() {
    return this.avgRed;
  }
}
