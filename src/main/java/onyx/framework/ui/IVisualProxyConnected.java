/*
 * A visual proxy that also receives the application's menu, toolbar and shortcut sites.
 */
package onyx.framework.ui;

public interface IVisualProxyConnected extends IVisualProxy {

    public void connectToApplication(ApplicationConnectionSites connectionSites);
}
