/*
 * Binds a CategoryDao_Impl and a Category so that one invoke argument, cast to h6.a_2, completes a
 * category write; the kind chosen at construction picks the operation.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.CategoryDao_Impl;
import com.zaltevik.cleanmyhouse.data.entities.Category;

public final class CategoryDaoCall implements od.c_2 {
    public final CategoryDao_Impl dao;
    public final Category category;
    public final int kind;

    public CategoryDaoCall(CategoryDao_Impl categoryDao, Category category, int i) {
        this.kind = i;
        this.dao = categoryDao;
        this.category = category;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only kind 0 inserts; every other value, negatives included, updates.
        switch (kind) {
            case 0:
                return CategoryDao_Impl.insertCategoryEntity(this.dao, this.category, (h6.a_2) obj);
            default:
                return CategoryDao_Impl.updateCategoryEntity(this.dao, this.category, (h6.a_2) obj);
        }
    }
}
