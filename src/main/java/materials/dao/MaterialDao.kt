/*
 * Room DAO of material groups and their materials: groups come as a Flow, materials are fetched by
 * group id, both tables can be counted, and inserts are batched.
 */
package materials.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import kotlinx.coroutines.flow.Flow

/** Groups and materials of "material-db" (MaterialDatabase); implemented by MaterialDaoImpl. */
@Dao
interface MaterialDao {
    /**
     * The Flow emits again whenever the MaterialGroup table changes.
     */
    @Query("SELECT * FROM MaterialGroup")
    fun getAllGroups(): Flow<MutableList<MaterialGroup>>

    @Query("SELECT * FROM MaterialModel WHERE groupId = :groupId")
    suspend fun getModelsByGroupId(groupId: Long): MutableList<MaterialModel>

    @Query("SELECT COUNT(*) FROM MaterialGroup")
    suspend fun getGroupCount(): Int

    @Query("SELECT COUNT(*) FROM MaterialModel")
    suspend fun getModelCount(): Int

    /**
     * A row whose id is already stored is overwritten, not kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(groups: List<MaterialGroup>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertModels(models: List<MaterialModel>)
}
