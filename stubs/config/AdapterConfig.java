/*
 * Stand-in for the ads SDK's adapter settings (ad services are not rebuilt here): a type only.
 */
package config;

public class AdapterConfig {
    public AdapterConfig(String version) {
    }
}
