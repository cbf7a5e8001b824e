package de.gardanix.clientv1;

/**
 * Receives the raw reply text of a GardaNixApiRequest on the UI thread.
 */
public interface GardaNixApiResponse {
	
	void onResult(String result);
	
}
