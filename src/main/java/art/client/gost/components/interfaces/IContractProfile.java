package art.client.gost.components.interfaces;

import art.library.model.devices.gost.types.permissions.Access_Contract;

/**
 * A panel that shows the profile of one contract.
 */
public interface IContractProfile {

    void loadContract(Access_Contract contract);
}
