/*
 * Keeps one process-wide registry that turns an application name into a data source key, stores
 * the connection settings for each key and caches one PJDataSourcePool per key. Callers first
 * register settings with addInfo and names with addApplicationMapping, including a DEFAULT entry.
 * getPool then resolves the name through getID, builds the pool on first use and rebuilds it when
 * its data source no longer validates.
 */
package it.gk.core.datasource;

import it.gk.core.exception.ApplicationException;

import java.util.Hashtable;

public class PJDatabaseManager 
{
    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static PJDatabaseManager connector = null;

    /**
     * Connection settings keyed by upper-cased ID.
     */
    private Hashtable<String, PJDataSourceInfo> hPJDATASP = new Hashtable<String, PJDataSourceInfo>();

    /**
     * Maps upper-cased application names to upper-cased IDs in hPJDATASP; the DEFAULT entry serves
     * names that have no mapping of their own.
     */
    private Hashtable<String, String> hApplPJDATASMapping = new Hashtable<String, String>();

    /**
     * Open pools keyed by the resolved ID, so applications mapped to the same ID share one pool.
     */
    private Hashtable<String, PJDataSourcePool> pool = new Hashtable<String, PJDataSourcePool>();

    private PJDatabaseManager(){}

    public static PJDatabaseManager getInstance()
    {
        if (connector == null)
            connector = new PJDatabaseManager();
        return connector;
    }

    public void addInfo(String cID,PJDataSourceInfo psi){
        hPJDATASP.put(cID.toUpperCase(), psi);
    }

    /**
     * Resolves the name through getID first, so an unmapped name gets the DEFAULT settings; throws
     * ApplicationException when the resolved ID has no settings.
     */
    public PJDataSourceInfo getInfo(String cApplName) throws Exception {
        String cKeyID=getID(cApplName.toUpperCase());

        if (hPJDATASP.get(cKeyID)==null){
            throw new ApplicationException("PJDataSourceInfo non trovata per applicazione <"+cKeyID+">!");
        }
        PJDataSourceInfo pjds=hPJDATASP.get(cKeyID);
        return pjds;
    }

    public void addApplicationMapping(String cApplName,String cID){
        hApplPJDATASMapping.put(cApplName.toUpperCase(), cID.toUpperCase());
    }


    /**
     * Example: with ORDERS->DB1 and DEFAULT->DB0, 'orders' gives DB1 and 'stock' gives DB0; a
     * DEFAULT mapping must exist before any unmapped name is resolved.
     */
    private String getID(String poolID) throws Exception {

        String s=poolID.toUpperCase();
        String cKeyID;
        if (hApplPJDATASMapping.get(s)!=null){
            cKeyID=hApplPJDATASMapping.get(s).toUpperCase();
        }else{
            cKeyID=hApplPJDATASMapping.get("DEFAULT").toUpperCase();
        }
        return cKeyID.toUpperCase();
    }

    public synchronized PJDataSourcePool getPool(String poolID, String cKeyCrypt)
            throws Exception
    {
        // Refuses to work before any application mapping has been registered.
        if (hApplPJDATASMapping.size()<=0)
            throw new ApplicationException(
                    "DataSourcePool() - nessuna entry trovata per database [" +
                    poolID + "]!");

        PJDataSourcePool pjb = null;
        String cKeyPool=getID(poolID);

        pjb = pool.get(cKeyPool);

        // The first request for this ID builds the pool from the settings found by getInfo and
        // caches it.
        if (pjb == null) {
            pjb = new PJDataSourcePool(getInfo(poolID));
            pool.put(cKeyPool, pjb);
        }else{
            //verifico se connessione valida
            if (!pjb.getPJDataSource().validate()){
                // A stale data source is closed, dropped and rebuilt by a recursive call under the
                // same key; if close fails, a fresh pool is still built and cached before the
                // close error is rethrown.
                try{
                    pjb.close();
                }catch(Throwable e){
                    pool.remove(cKeyPool);
                    getPool(poolID,cKeyCrypt);
                    throw e;
                }
                pool.remove(cKeyPool);
                pjb = getPool(poolID,cKeyCrypt);
            }
        }
        return pjb;
    }

    /**
     * Closes the cached pool for the resolved ID and removes it from the cache even when close
     * throws; returns that pool, or null if none was cached.
     */
    public synchronized PJDataSourcePool removePool(String poolID) throws Exception
    {
        String cKeyPool=getID(poolID);

        PJDataSourcePool pjb = null;

        pjb = pool.get(cKeyPool);

        if (pjb != null) {
            try{
                pjb.close();
            }finally{
                pool.remove(cKeyPool);
            }
        }
        return pjb;
    }


    /**
     * Passes a fixed key string to the two-argument getPool.
     */
    public PJDataSourcePool getPool(String poolID) throws Exception
    {
        return getPool(poolID,"CHANGE_ME_CRYPT_KEY");
    }


}
