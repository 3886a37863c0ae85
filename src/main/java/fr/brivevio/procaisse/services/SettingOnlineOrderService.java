/*
 * Holds no state or behaviour beyond one lazily created instance; the private constructor allows
 * no other.
 */
package fr.brivevio.procaisse.services;

public class SettingOnlineOrderService {
    private static SettingOnlineOrderService m_instance = null;

    private SettingOnlineOrderService(){}

    public static SettingOnlineOrderService getInstance(){
        if (m_instance == null){
            m_instance = new SettingOnlineOrderService();
        }
        return m_instance;
    }
}
