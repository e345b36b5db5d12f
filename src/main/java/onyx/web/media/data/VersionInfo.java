/*
 * A mutable value object holding five strings for a version: number, location, logo location, ad
 * location and ad URL. Equality and hashing cover all five fields and accept nulls, while toString
 * shows only the version number.
 */
package onyx.web.media.data;

public class VersionInfo {
  private String versionNum;

  private String location;

  private String logoLocation;

  private String adLocation;

  private String adURL;

  /**
   * Each argument is stored as given, and any of them may be null because equals and hashCode
   * treat null as an ordinary value.
   */
  public VersionInfo(String versionNum, String location, String logoLocation, String adLocation,
      String adURL) {
    this.versionNum = versionNum;
    this.location = location;
    this.logoLocation = logoLocation;
    this.adLocation = adLocation;
    this.adURL = adURL;
  }

  public String getVersionNum() {
    return versionNum;
  }

  public void setVersionNum(String versionNum) {
    this.versionNum = versionNum;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getLogoLocation() {
    return logoLocation;
  }

  public void setLogoLocation(String logoLocation) {
    this.logoLocation = logoLocation;
  }

  public String getAdLocation() {
    return adLocation;
  }

  public void setAdLocation(String adLocation) {
    this.adLocation = adLocation;
  }

  public String getAdURL() {
    return adURL;
  }

  public void setAdURL(String adURL) {
    this.adURL = adURL;
  }

  /**
   * Only versionNum is returned, so two unequal objects can print the same text, and a null
   * versionNum yields null here.
   */
  @Override
  public String toString() {
    return versionNum;
  }

  /**
   * Fields are compared in a fixed order: two nulls count as equal and exactly one null forces
   * false. Later fields fold in with &=, so a mismatch found earlier can never turn back to true.
   * instanceof also accepts subclasses.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof VersionInfo))
      return false;

    boolean res = true;

    VersionInfo cast = (VersionInfo) obj;
    String str2 = cast.versionNum;
    if (this.versionNum != null && str2 != null)
      res = this.versionNum.equals(str2);
    else if (this.versionNum != null || str2 != null)
      res = false;

    str2 = cast.location;
    if (this.location != null && str2 != null)
      res &= this.location.equals(str2);
    else if (this.location != null || str2 != null)
      res = false;

    str2 = cast.logoLocation;
    if (this.logoLocation != null && str2 != null)
      res &= this.logoLocation.equals(str2);
    else if (this.logoLocation != null || str2 != null)
      res = false;

    str2 = cast.adLocation;
    if (this.adLocation != null && str2 != null)
      res &= this.adLocation.equals(str2);
    else if (this.adLocation != null || str2 != null)
      res = false;

    str2 = cast.adURL;
    if (this.adURL != null && str2 != null)
      res &= this.adURL.equals(str2);
    else if (this.adURL != null || str2 != null)
      res = false;

    return res;
  }

  /**
   * Folds the fields in the same order as equals, each null adding 0. With every field null the
   * result is 17 times 37 to the fifth, which is 1178847269. The fields are mutable, so changing
   * one after the object is put in a hash-based collection changes its hash.
   */
  @Override
  public int hashCode() {
    int result = 17;

    result =
        37
            * (37
                * (37
                    * (37 * (37 * result + ((versionNum == null) ? 0 : versionNum.hashCode()))
                        + ((location == null) ? 0 : location.hashCode())) + ((logoLocation == null)
                    ? 0
                    : logoLocation.hashCode())) + ((adLocation == null) ? 0 : adLocation.hashCode()))
            + ((adURL == null) ? 0 : adURL.hashCode());

    return result;
  }
}
