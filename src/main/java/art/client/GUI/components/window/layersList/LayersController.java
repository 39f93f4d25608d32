/*
 * Maintains the map layer set for the current user. It reads the user's stored layer list from the
 * server through the transactions controller, falls back to the OSM defaults, merges in the
 * external layers fetched from the server, and publishes the result to OSM as both a name-keyed
 * map and an ordered list. The static mLayers, lExternalLayer and userId are shared by every
 * method. loadUserDefinitiveLayers sets userId, which the one-argument saveUserLayersConfiguration
 * and the external add/delete methods then save against.
 */
package art.client.GUI.components.window.layersList;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserConfiguration;
import art.library.model.devices.user.UserLayers;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.osm.Layer;
import art.library.osm.OSM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LayersController {

  /**
   * Keyed by layer name. LinkedHashMap keeps insertion order, so the list handed to OSM follows
   * the order layers were first put. Putting an existing name replaces the layer but keeps its
   * position.
   */
  public static Map<String, Layer> mLayers = new LinkedHashMap<>();
  /**
   * Cleared and refilled on each getExternalLayers call. The same object is returned, so a list
   * held by a caller changes on the next call.
   */
  public static List<Layer> lExternalLayer = new ArrayList<>();
  /**
   * Stays empty until loadUserDefinitiveLayers assigns it.
   */
  public static String userId = "";
  /**
   * Looked up once, when the class is initialised, so Shared.model must already hold this
   * controller on first use.
   */
  static ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

  /**
   * True only when the server returns a user array whose first user has a layer configuration. A
   * serialization failure is logged and counts as no configuration.
   */
  public static boolean hasUserLayersConfiguration(String userId) {
    try {
      User[] lUser = controller.getUsers(new String[]{userId}, 0L);
      return (lUser != null) && (lUser[0].getUserLayers() != null);
    } catch (SerializationException ex) {
      Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
      return false;
    }
  }

  public static List<Layer> getUserLayersConfiguration(String userId) {
     try {
      User[] lUser = controller.getUsers(new String[]{userId}, 0L);
        UserLayers userLayers = lUser[0].getUserLayers();
        // Si no hay configuración de usuario, con lo se carga se cargan todas las capas.
        if (userLayers == null || (userLayers.lLayers != null && userLayers.lLayers.size() == 1 && userLayers.lLayers.get(0).getIdentifier() == null)) {
            return OSM.getLayers();
        }
        // Si todas estas en OSM, se retornan directamente.
        for (Layer userlayer : userLayers.lLayers) {
            if (OSM.getLayerById(userlayer.getIdentifier()) == null) {
                return OSM.getLayers();
            }
        }
        return userLayers.lLayers;
     } catch (Exception e) {
         return OSM.getLayers();
     }
  }

  /**
   * Converts each server ExternalLayer and skips those whose conversion yields null. On a
   * serialization failure it returns a fresh empty list, and lExternalLayer is left cleared.
   */
  public static List<Layer> getExternalLayers() {
    lExternalLayer.clear();
    try {
      List<ExternalLayer> lEL = controller.getExternalLayers();
      for (ExternalLayer externalLayer : lEL) {
        Layer layer = externalLayer.convert2Layer();
        if (layer != null) {
          lExternalLayer.add(layer);
        }
      }
      return lExternalLayer;
    } catch (SerializationException e) {
      e.printStackTrace();
    }

    return new ArrayList<>();
  }

  public static List<Layer> getDefaultLayers() {
    return OSM.getLayers();
  }

  /**
   * Saves against the static userId. When users come back, their configuration is created if
   * missing and mLayers is updated but not cleared. When getUsers returns null, the list is
   * instead applied only locally to mLayers and OSM, and the call reports true.
   */
  public static boolean saveUserLayersConfiguration(List<Layer> lLayers) {     
    UserLayers userLayers = new UserLayers(userId, lLayers);
    try {
      User[] lUser = controller.getUsers(new String[]{userId}, 0L);
      if (lUser != null) {
        if (lUser[0].getDeviceConfiguration() == null) {
          lUser[0].configuration = new UserConfiguration();
        }
        lUser[0].getDeviceConfiguration().layers = userLayers;
        // The layers saved (as ticked on the map) are the ones a later add or delete saves again
        lLayers.forEach(layer -> mLayers.put(layer.getName(), layer));
        return controller.addUsers(lUser);
      } else {
            mLayers.clear();
            lLayers.forEach((defaultLayer) -> {
                mLayers.put(defaultLayer.getName(), defaultLayer);
            });
            OSM.setmLayers(mLayers);
            OSM.setLayers(lLayers);
            
            return true;
      }
    } catch (SerializationException ex) {
      Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return false;

  }

  /**
   * Same server save for an explicit user, but it leaves mLayers and OSM untouched. A null user
   * array gives false.
   */
  public static boolean saveUserLayersConfiguration(String userId, List<Layer> lLayers) {
    UserLayers userLayers = new UserLayers(userId, lLayers);
    try {
      User[] lUser = controller.getUsers(new String[]{userId}, 0L);
      if (lUser != null) {
        if (lUser[0].getDeviceConfiguration() == null) {
          lUser[0].configuration = new UserConfiguration();
        }
        lUser[0].getDeviceConfiguration().layers = userLayers;
        return controller.addUsers(lUser);
      } else {
        return false;
      }
    } catch (SerializationException ex) {
      Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
    }
    return false;
  }
  
  public static boolean deleteLayerFromUser(String userId, Layer layer) {
    try {
        List<Layer> lLayer = new ArrayList<>();
        
        User[] lUser = controller.getUsers(new String[]{userId}, 0L);
      
        if(lUser != null && lUser[0].getUserLayers() != null) {
            lLayer = lUser[0].getUserLayers().lLayers;
        }
        
        // Iterates a copy so removing from the stored list cannot disturb the loop. Every layer
        // with a matching identifier is removed, and the user is saved even when none matched.
        for(Layer l : new ArrayList<>(lLayer)) {
            if(l.getIdentifier().equals(layer.getIdentifier())) {
                lUser[0].getDeviceConfiguration().layers.lLayers.remove(l);
            }
        }
        
        return controller.addUsers(lUser);
    } catch (SerializationException ex) {
      return false;
    }
  }
    
  public static boolean addLayerFromUser(String userId, Layer layer) {
    try {
        // Extraemos el objeto User
        User user = controller.getUsers(new String[]{userId}, 0L)[0];

        // Recuperamos la UserLayers existente (si la hay)
        UserLayers userLayers;
        // A user without layers starts from generateInitialLayers, which also rebuilds mLayers and
        // OSM's layers as a side effect.
        if (user != null && user.getUserLayers() != null) {
            userLayers = user.getUserLayers();
        } else {
            // Sino la hay, generamos la primera.
            userLayers = new UserLayers(userId, LayersController.generateInitialLayers());
        }
        // A null user is only rejected here, after that rebuild may already have happened.
        if (user == null || userLayers == null) return false;

        // Recuperamos la lista de Layers existente de la UserLayers (tanto si existia como si era nueva)
        List<Layer> lLayer = new ArrayList<>(userLayers.getLayersList());
        
        // Modifcamos la lista de Layers
        if (!userLayers.lLayers.contains(layer)) {
            // Appended only when no equal layer is already stored, so repeated adds do not
            // duplicate it.
            lLayer.add(layer);
        }
                
        // Modificamos la Lista dentro de la UserLayers        
        userLayers.setLayersList(lLayer);

        // Si no existia ninguna configuración de usuario, se le inserta una nueva.
        if(user.getDeviceConfiguration() == null) {
            // Without a configuration object there is nowhere to attach the layers.
            UserConfiguration newUserConfig = new UserConfiguration();
            user.configuration = newUserConfig;
        }

        // Insertamos el objeto UserLayers dentro de User.
        user.getDeviceConfiguration().layers = userLayers;

        // Guardamos el usuario en el servidor.
        controller.addUsers(new User[]{user});
    } catch (SerializationException ex) {
        return false;
    }
    // The result of addUsers is not checked here; true follows any save that does not throw
    // SerializationException.
    return true;
  }
  
  public static void loadUserDefinitiveLayers() {
        // Takes the identifier of the first user in the current session.
        userId = Shared.model.currentSession.identification.luser.get(0).getIdentifier();
        loadUserDefinitiveLayers(userId);
  }
  
  public static void loadUserDefinitiveLayers(String user) {
      // mLayers is not cleared, so entries from an earlier load stay unless a layer with the same
      // name overwrites them.
      userId = user;
                
        // Si es la primera vez
        if (!hasUserLayersConfiguration(userId)) {
            // Cargamos internos (OSM)
            for (Layer defaultLayer : getDefaultLayers()) {
                // OSM defaults go in first, so an external layer with the same name put afterwards
                // replaces that default.
                mLayers.put(defaultLayer.getName(), defaultLayer);
            }
           
            // Cargams los externos si los hubiera.
            for (Layer externalLayer : getExternalLayers()) {
                mLayers.put(externalLayer.getName(), externalLayer);
            }
            
        } else { // No es la primera vez
            // The external layers known first, so that the user's stored ones are recognised
            getExternalLayers().forEach(externalLayer -> mLayers.put(externalLayer.getName(), externalLayer));
            OSM.setmLayers(mLayers);
            // Asignamos Capas desde el servidor
            List<Layer> lLayer = getUserLayersConfiguration(userId);

            // Recogemos las Capas almacenadas al usuario
            for (Layer userConfigLayer : lLayer) {
                mLayers.put(userConfigLayer.getName(), userConfigLayer);
            }
            
            // Comprobamos que las externas estan cargadas
            for (Layer externalLayer : getExternalLayers()) {
               if (!mLayers.containsKey(externalLayer.getName())) {
                    mLayers.put(externalLayer.getName(), externalLayer);
                }
            }
        }

        // OSM receives the map and a list copy of its values in map order.
        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
  }
   
  public static void deleteExternalLayerFromUserDefinitiveLayers(String externalLayerIdentifier) {
        // The argument is used as an mLayers key, and those keys are layer names.
        if (mLayers.containsKey(externalLayerIdentifier)) {
           mLayers.remove(externalLayerIdentifier);
        }
            
        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
        // The full remaining list is then saved for userId, not just the removal.
        saveUserLayersConfiguration(lLayers);
  }
  
  public static void addExternalLayer2UserDefinitiveLayers(Layer externalLayer) {
        // If the name is already present, the existing layer is kept and the argument is ignored.
        if (!mLayers.containsKey(externalLayer.getName())) {
           mLayers.put(externalLayer.getName(),externalLayer);
        }

        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
        saveUserLayersConfiguration(lLayers);
  }
  
  /**
   * Internal OSM layers come first, then external ones, and mLayers is rebuilt from scratch. If
   * two layers share a name, the map keeps the later one while the returned list and OSM's list
   * keep both.
   */
  public static List<Layer> generateInitialLayers() {
      List<Layer> lLayers = new ArrayList<>();
      // Cargamos capas por defecto
      lLayers.addAll(OSM.getInternalLayers());
      // Cargamos capas externas
      lLayers.addAll(getExternalLayers());

      // Guardamos todas las capas
      mLayers.clear();
      lLayers.forEach((userConfigLayer) -> {
          mLayers.put(userConfigLayer.getName(), userConfigLayer);
      });
      OSM.setmLayers(mLayers);
      OSM.setLayers(lLayers);
      
      return lLayers;
  }
}
