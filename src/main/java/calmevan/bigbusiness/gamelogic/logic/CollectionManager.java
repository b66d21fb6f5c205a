/*
 * Keeps the player's per-item collection counts in a map keyed by item id and changes them as
 * items drop, are bought, or are spent to complete a collection. Every change re-serializes the
 * whole map with Java object serialization into the user data's pending "collections" value, and
 * load takes the reverse path to restore the map from those bytes. rollCollection only stages that
 * value. completeCollection and buyCollectionItem save user data inside a database transaction and
 * then report tutorial and achievement progress. Completion checks each item's stock against its
 * required count before changing anything.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeMap;

import com.calmevan.network.levels.AchievementManager;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.db.serializable.UserCollectionsSerializable;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.utils.Logger2;

public final class CollectionManager
{
    /**
     * Maps item id to how many of that item the player holds. addCount never stores a value below
     * zero, and load replaces the whole map.
     */
    private TreeMap<Integer, Integer> counts = new TreeMap();
    private Random random = new Random();

    /**
     * Adds delta to the current count, treating a missing id as zero, and clamps the sum at zero.
     * For example, a count of 2 with delta -5 gives -3, which is stored as 0, while an unseen id
     * with delta 1 stores 1.
     */
    private void addCount(int itemId, int delta)
    {
        if (this.counts.containsKey(Integer.valueOf(itemId)))
            delta += this.counts.get(Integer.valueOf(itemId)).intValue();
        int value = delta;
        if (delta < 0)
            value = 0;
        this.counts.put(Integer.valueOf(itemId), Integer.valueOf(value));
    }

    /**
     * Wraps the map in UserCollectionsSerializable and writes it to a byte array. If writing fails
     * it returns null, so callers can end up putting null into pending values.
     */
    private byte[] serialize()
    {
        byte[] bytes = null;
        UserCollectionsSerializable serializable = new UserCollectionsSerializable(this.counts);
        try
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(serializable);
            objectStream.flush();
            objectStream.close();
            byteStream.close();
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
            // close.
            bytes = byteStream.toByteArray();
            return bytes;
        }
        catch (IOException e)
        {
            Logger2.logError("MapObjectResources", e);
        }
        return null;
    }

    /**
     * The parameter is reused to hold the result: the stored count, or 0 for an id never counted.
     */
    public final int getCount(int itemId)
    {
        if (this.counts.containsKey(Integer.valueOf(itemId)))
            itemId = this.counts.get(Integer.valueOf(itemId)).intValue();
        else
            itemId = 0;
        return itemId;
    }

    /**
     * Returns null while the tutorial is active, on roughly three rolls out of four, or when no
     * collection is available. Otherwise it picks a collection and then one of its items, each
     * uniformly at random.
     */
    public final CollectionItem rollCollection(Element element, int level)
    {
        CollectionItem item = null;
        if (UserData.getInstance().isTutorActive())
            return item;
        // nextFloat is in [0, 1), so only values up to 0.25 go on; a roll of 0.3 returns null.
        if (this.random.nextFloat() > 0.25F)
            return item;
        // The economy-side manager with the same simple name supplies the collections open for
        // this element, the current land and the level.
        ArrayList collections = calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager.getInstance().getAvailableCollections(element, UserMap.getInstance().getLand(), level);
        if (collections.size() == 0)
            return item;
        int collectionIndex;
        if (collections.size() != 1)
            collectionIndex = this.random.nextInt(collections.size());
        else
            collectionIndex = 0;
        // nextInt throws on a bound of zero, so the chosen collection must hold at least one item.
        int itemIndex = this.random.nextInt(((Collection)collections.get(collectionIndex)).getItems().size());
        item = ((Collection)collections.get(collectionIndex)).getItems().get(itemIndex);
        // The updated counts go into pendingValues here but are not saved in this method.
        addCount(item.getId(), 1);
        UserData.getInstance().ensureData();
        UserData.getInstance().pendingValues.put("collections", serialize());
        // The first drop also stages the was_collection flag and plays the advisor line; later
        // drops skip this once wasCollected reports true.
        if (!UserData.getInstance().wasCollected())
        {
            UserData userData = UserData.getInstance();
            userData.ensureData();
            userData.pendingValues.put("was_collection", Integer.valueOf(1));
            Advisor.getInstance().play("adviser_collection_get_01");
        }
        return item;
    }

    /**
     * Goes ahead only if every item's stock reaches its required count. It then applies the
     * collection's experience and money values, subtracts each required count, saves, and adds the
     * collection's resource to the current land.
     */
    final OperationResult completeCollection(Collection collection)
    {
        boolean full = true;
        for (int i = 0; i < collection.getItems().size(); i++)
        {
            // For example, stock 2 against count 3 marks the collection as not full, and the loop
            // stops at the first such item.
            if (collection.getItems().get(i).getStock() < collection.getItems().get(i).getCount())
            {
                full = false;
                break;
            }
        }
        if (!full)
            return new OperationResult("collection is not full", collection);

        // The quest manager is only told once the database part has gone through
        boolean stored = false;
        DB.getInstance().getWritableDatabase().beginTransaction();
        try
        {
            if (collection.getExp() > 0)
                UserData.getInstance().addExp(collection.getExp());
            if (collection.getMoney1() > 0)
                UserData.getInstance().spendMoney1(collection.getMoney1());
            if (collection.getMoney2() > 0)
                UserData.getInstance().spendMoney2(collection.getMoney2());
            for (int i = 0; i < collection.getItems().size(); i++)
                addCount(collection.getItems().get(i).getId(), -collection.getItems().get(i).getCount());
            UserData.getInstance().pendingValues.put("collections", serialize());
            UserData.getInstance().save();
            int landId = UserMap.getInstance().getLand().getLandId();
            if (collection.getResource() != null)
            {
                // The resource entry is added in memory first, then the land's serialized
                // resources are written back to the lands table within the same transaction.
                MapResourceManager.getInstance().addEntry(new ResourceEntry(collection.getResource(), 0, UserMap.getInstance().getLand(), UserMap.getInstance().getLand()), landId);
                TreeMap landValues = new TreeMap();
                landValues.put("resources", MapResourceManager.getInstance().serializeLand(landId));
                DB.getInstance().getTableUserLands().updateLand(landValues, landId);
            }
            TutorialNotifier.getInstance().notifyStep(1, null);
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            stored = true;

            // Achievement progress is reported after the transaction is marked successful.
            // Collection ids 22 and 21 also advance their own achievements.
            AchievementManager.addProgress(Integer.valueOf(56), Integer.valueOf(1));
            if (collection.getId() == 22)
                AchievementManager.addProgress(Integer.valueOf(20), Integer.valueOf(1));
            if (collection.getId() == 21)
                AchievementManager.addProgress(Integer.valueOf(21), Integer.valueOf(1));
            return new OperationResult("success", null);
        }
        catch (Exception e)
        {
            BBLog.Error("changeCollection", e);
            return new OperationResult("sql error", e);
        }
        finally
        {
            // Runs on every path, including the success return inside try, so the transaction is
            // ended before any quest notice.
            DB.getInstance().getWritableDatabase().endTransaction();
            if (stored)
                QuestManager.getInstance().onChangeCollection(collection);
        }
    }

    /**
     * Checks the item's buy limit against the second money type before any database work. On
     * success it adds one experience point and one to the item's count.
     */
    final OperationResult buyCollectionItem(CollectionItem collectionItem)
    {
        if (!UserData.getInstance().getPayments().hasEnoughMoney(collectionItem.getBuyLimit(), MoneyType.MONEY2))
            return new OperationResult("out of money", MoneyType.MONEY2);
        OperationResult result;
        DB.getInstance().getWritableDatabase().beginTransaction();
        try
        {
            UserData.getInstance().ensureData();
            UserData.getInstance().spendMoney2(-collectionItem.getBuyLimit());
            UserData.getInstance().addExp(1);
            addCount(collectionItem.getId(), 1);
            UserData.getInstance().pendingValues.put("collections", serialize());
            UserData.getInstance().save();
            // The transaction is marked successful only after save returns, so an exception in the
            // steps above leaves it unmarked and returns "sql error".
            DB.getInstance().getWritableDatabase().setTransactionSuccessful();
            TutorialNotifier.getInstance().notifyStep(1, null);
            AchievementManager.addProgress(Integer.valueOf(19), Integer.valueOf(1));
            return new OperationResult("success", null);
        }
        catch (Exception e)
        {
            BBLog.Error("buyCollectionElem", e);
            result = new OperationResult("sql error", e);
        }
        finally
        {
            DB.getInstance().getWritableDatabase().endTransaction();
        }
        return result;
    }

    /**
     * Null bytes reset counts to an empty map. If reading fails, the error is logged and the
     * previous map is kept.
     */
    public final void load(byte[] bytes)
    {
        if (bytes != null)
        {
            try
            {
                ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
                try
                {
                    this.counts = ((UserCollectionsSerializable)objectStream.readObject()).all;
                }
                catch (ClassNotFoundException e)
                {
                    BBLog.Error("UserCollectionsSerializable", e);
                }
                objectStream.close();
            }
            catch (IOException e)
            {
                BBLog.Error("UserCollectionsSerializable", e);
            }
        }
        else
            this.counts = new TreeMap();
    }
}
