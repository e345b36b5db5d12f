/*
 * Reads a feature's licence state from a HASP key: its type, start and total time in seconds, and
 * locked, expired and disabled flags. Both constructors build the base Feature and then run one
 * key query for this feature's id and the key's type. The XML answer is parsed into the fields.
 * getDaysRemaining, isExpired and isStarted derive their results from the stored times. isTrial
 * and isPerpetual compare the type to fixed strings.
 */
package onyx.security.provider.haspsrm;

import java.util.Calendar;
import java.util.Date;

import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class KeyFeature extends Feature
{

  private boolean locked;

  private boolean expired;

  private boolean disabled;

  private String licenseType;

  private long startTime;

  private long totalTime;


  public KeyFeature(HardwareKey keyHandler, FeatureDefinition feature)
  {
    super(feature);
    getFeatureLicenseInfo(keyHandler);
  }

  public KeyFeature(HardwareKey keyHandler, byte[] buffer)
  {
    super(buffer);
    getFeatureLicenseInfo(keyHandler);
  }

  private void getFeatureLicenseInfo(HardwareKey keyHandler)
  {
    // With no key handler, all fields keep their defaults: null type, zero times and false flags.
    if(keyHandler == null)
                  return;

    String keyInfo =
        keyHandler.getKeyInfo(SoftwareKeyFeatures.A_B_C_D("") + getId() +
            SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("") +
            keyHandler.keyType +
            SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("") +
            SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("") +
            SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D(""));

    // A non-zero key error after the query leaves every field at its default, even if some text
    // was returned.
    if (keyHandler.getLastError() != 0)
    {
        return;
    }

    // Parse the XML returned by the key.
    if (keyInfo != null)
    {
      try {

          Document doc = XMLUtil.loadXML(keyInfo);
          if (doc != null) {

              NodeList list =
                      XMLUtil.getNodes(doc, SoftwareKeyFeatures.A_B_C_D(""));
              Node node = null;
              int length = list.getLength();

              // When the first query finds a node, only the licence type is read. The feature then
              // runs from now to the fixed end point set on the Calendar below, and the per-node
              // attributes are not read.
              if(length > 0)  {

                  node = list.item(0);

                  if(node != null) {
                      licenseType = XMLUtil.getNodeContent(node,
                              SoftwareKeyFeatures.A_B_C_D(""));

                      Calendar beginningOfTime = Calendar.getInstance();
                      // Calendar.set with year, month, day, hour and minute keeps the current
                      // seconds and milliseconds, so the computed end point moves by less than a
                      // minute between calls.
                      beginningOfTime.set(2038, 0, 1, 0, 0);
                      totalTime = (beginningOfTime
                              .getTimeInMillis() / 1000);

                      Date today = new Date();

                      startTime = (today.getTime() / 1000);
                      totalTime -= startTime;
                  }
              }

              if(length <= 0 || node == null) {

                  NodeList nodes =
                          XMLUtil.getNodes(doc,
                                  SoftwareKeyFeatures.A_B_C_D(""));

                  // Each node overwrites the three flags, so when the loop runs to the end the
                  // values from the last node win. Boolean.parseBoolean gives false for a missing
                  // or non-"true" attribute.
                  for (int i = 0; i < nodes.getLength(); i++) {
                      Node currentNode = nodes.item(i);

                      String str =
                              XMLUtil.getAttributeValue(
                                      currentNode, SoftwareKeyFeatures.A_B_C_D(""));
                      locked = Boolean.parseBoolean(str);

                      str =
                              XMLUtil.getAttributeValue(
                                      currentNode, SoftwareKeyFeatures.A_B_C_D(""));
                      expired = Boolean.parseBoolean(str);

                      str =
                              XMLUtil.getAttributeValue(
                                      currentNode, SoftwareKeyFeatures.A_B_C_D(""));
                      disabled = Boolean.parseBoolean(str);

                      if (!expired)
                      {
                          licenseType = XMLUtil.getNodeContent(
                                  currentNode, SoftwareKeyFeatures.A_B_C_D(""));

                          if (licenseType.equals(SoftwareKeyFeatures.A_B_C_D("")))
                          {
                              str =
                                      XMLUtil.getNodeContent(
                                              currentNode, SoftwareKeyFeatures.A_B_C_D(""));

                              if (str.equals(SoftwareKeyFeatures.A_B_C_D("")))
                              {
                                  // This marks the time as not started, and getDaysRemaining then
                                  // uses totalTime alone. totalTime is not set on this path, so it
                                  // keeps its earlier value.
                                  startTime = -1;
                              }
                              else
                              {
                                  // Start and total fall back to -1 when they don't parse. The
                                  // return stops at the first node of this kind, so later nodes
                                  // change nothing.
                                  startTime = DefaultParser.parseLongDefault(str, -1);

                                  str = XMLUtil
                                          .getNodeContent(currentNode, SoftwareKeyFeatures.A_B_C_D(""));
                                  totalTime = DefaultParser.parseLongDefault(str,-1);
                                  return;
                              }
                          } else {

                              // No end time is given in the XML, so run until 2038-01-01.
                              Calendar beginningOfTime = Calendar.getInstance();
                              beginningOfTime.set(2038, 0, 1, 0, 0);
                              totalTime = (beginningOfTime
                                      .getTimeInMillis() / 1000);

                              Date today = new Date();

                              startTime = (today.getTime() / 1000);
                              totalTime -= startTime;
                          }
                      }
                  }
              }
          }
      } catch (XMLUtil.XMLParsingException e) {
          // On a parse failure the error is logged and the fields keep whatever was set before it.
          ErrorLog.getInstance().logError(e.getMessage());
      }
    }
  }

  public boolean isDisabled()
  {
    return disabled;
  }

  protected void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  public boolean isExpired()
  {
    // Because getDaysRemaining rounds up, a feature that ended less than a day ago still reports 0
    // days and counts as expired here only if the expired flag is set.
    return (expired || (getDaysRemaining() < 0));
  }

  protected void setExpired(boolean expired)
  {
    this.expired = expired;
  }

  public String getLicenseType()
  {
    return licenseType;
  }

  protected void setLicenseType(String licenseType)
  {
    this.licenseType = licenseType;
  }

  public boolean isLocked()
  {
    return locked;
  }

  protected void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public long getStartTime()
  {
    return startTime;
  }

  protected void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public long getTotalTime()
  {
    return totalTime;
  }

  protected void setTotalTime(long totalTime)
  {
    this.totalTime = totalTime;
  }

  public int getDaysRemaining()
  {
    int result = 0;
    int SECSINDAY = 86400;

    // A total time of zero or less, including the -1 parse fallback, gives 0 days.
    if (totalTime > 0)
    {
      if(startTime != -1)
      {
        long endDate = (startTime + totalTime);
        // Counts fractional days left and rounds up. For example, start 1000, total 172800 and now
        // 4600 gives 1.958 days, reported as 2.
        double days = ((endDate - (System.currentTimeMillis() / 1000.0)) / SECSINDAY);
        result = (int) Math.ceil(days);
      }
      else
      {
        // For an unstarted feature, the whole days are taken from totalTime alone. For example,
        // 200000 seconds gives 2.
        result = (int) (totalTime / SECSINDAY);
      }
    }
    else
    {
      result = 0;
    }

    return result;
  }

  public boolean isStarted()
  {
    // Both the -1 unstarted marker and a zero start time count as not started.
    return startTime > 0;
  }

  public boolean isTrial()
  {
    // A null licence type, as left by a failed or skipped lookup, gives false here and in
    // isPerpetual.
    return licenseType != null &&
        licenseType.equals(SoftwareKeyFeatures.A_B_C_D(""));
  }

  public boolean isPerpetual()
  {
    return licenseType != null &&
        licenseType.equals(SoftwareKeyFeatures.A_B_C_D(""));
  }
}
