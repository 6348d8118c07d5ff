/*
 * Completes a resource's data before it is played. Clear resources resolve at once; encrypted ones
 * get their licence URL from the backoffice on the shared network executor.
 */
package com.vallenex.android.backoffice;

import com.vallenex.android.interfaces.PlayableResource;
import com.vallenex.android.utils.async.Promise;

/** Gets the protocol data (the licence URL) that playing an encrypted resource needs. */
public class PrmManager {
    private final ItvEdgeManager edgeManager;

    public PrmManager(ItvEdgeManager edgeManager) {
        this.edgeManager = edgeManager;
    }

    /** The resource with its licence URL set; a clear resource passes as it is. */
    public <T extends PlayableResource> Promise<T> fetchProtocolData(final T resource) {
        if (!resource.isEncrypted()) {
            return Promise.forValue(resource);
        }
        // The resource is changed in place on the network executor, and that same object becomes
        // the promise's value.
        return ItvEdgeManager.getBus().network.makePromise(() -> {
            resource.setProtocolData(PlayableResource.PROTOCOL_DATA_LICENSE_URL, edgeManager.getLicenseUrl(resource));
            return Promise.forValue(resource);
        });
    }
}
