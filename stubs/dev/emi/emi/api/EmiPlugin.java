// Stand-in for EMI's EmiPlugin: what a mod hands EMI when it loads.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
