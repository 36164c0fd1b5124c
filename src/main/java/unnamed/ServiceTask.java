/*
 * Runnable that, each time it runs, asks Service to reconnect using the stored service instance.
 */
package unnamed;

import com.torlazo.hpe.Service;

public final class ServiceTask implements Runnable{
    private Service service;
    public ServiceTask(Service service){
        this.service = service;
    }
    @Override
    public final void run() {
        Service.notifyReConnect(service);
    }

}
