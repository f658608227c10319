// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.ad.model;

public class AdError {
}
