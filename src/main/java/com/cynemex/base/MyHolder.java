/*
 * Binds views into subclass fields by reflection. Each field declared by the concrete subclass
 * that carries MyInject with a positive id gets findViewById(id) from the given root. Fields that
 * also carry MyClick join the click list when their view is found. The View constructor serves
 * list rows and puts the row root, given id R.id.layItem, first in that list. The BaseAty
 * constructor binds from the activity's root view and makes the activity the click listener of
 * every listed view.
 */
package com.cynemex.base;

import android.view.View;

import com.baseframe.R;
import com.cynemex.base.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class MyHolder {
    
    /**
     * adapter 的holder，不支持泛型
     */
    public MyHolder(View view){
        // A null view leaves every field unset and the click list empty.
        if(view != null){
            autoFindView(view, true);
        }
    }
    
    /**
     * aty 的holder
     */
    public MyHolder(BaseAty aty){
        autoFindView(aty.getRootView(), false);
        // This compiles because BaseAty is a View.OnClickListener; setClick must follow
        // autoFindView, or the list would still be empty.
        setClick(aty); //调用此方法后，所有的点击事件都会进入aty中！
    }
    
    private List<View> viewList = new ArrayList<View>();
    
    public List<View> getClickViewList(){
    	return viewList;
    }
    
    /**  给需要点击的View设置监听
     */
    public void setClick(View.OnClickListener lis){
        // A null listener changes nothing, and views added to the list later are not covered by an
        // earlier call.
        if(lis !=null){
            for(int i = 0; i < viewList.size(); i++){
                viewList.get(i).setOnClickListener(lis);
            }
        }
    }

    public View layItem;
    
    /**   自动查找View
     */
    public void autoFindView(View view, boolean adapter){
        // Cleared first, so calling this again does not register the same views twice.
        viewList.clear();
        //如果是用于adapter，则给整体布局赋id
        if(adapter){
            layItem = view;
            // This replaces any id the row root already had.
            layItem.setId(R.id.layItem);
            viewList.add(layItem);
        }
        Field currentField = null;
        try{
            //获取所有的字段
            Class<?> clazz = MyHolder.this.getClass();
            // getDeclaredFields on the runtime class returns only that class's own fields, so
            // annotated fields in an intermediate superclass are not bound.
            Field[] fields = clazz.getDeclaredFields();
            for(Field field : fields){
                
                //判断字段是否有注入注解
                currentField = field; //为异常处理提供字段名字
                if(field.isAnnotationPresent(MyInject.class)){
                    //获取字段的注解值
                    MyInject inject = field.getAnnotation(MyInject.class);
                    int id = inject.value();
                    // An id of 0 or less skips the field.
                    if(id > 0){
                        //设置成员变量的可访问性
                        field.setAccessible(true);
                        //获取View
                        View item = view.findViewById(id);
                        //把View赋值到成员变量中
                        field.set(MyHolder.this, item);
                        //判断是否设置点击事件
                        if(field.isAnnotationPresent(MyClick.class) && item != null){
                            viewList.add(item);
                        }
                    }
                    
                }
            }
            
        }catch (IllegalAccessException e){
            // Access errors are logged and swallowed, which leaves the remaining fields unbound.
            if(currentField != null){
                LogUtil.e("MyHolder ----- " + currentField.getName() + "安全权限异常！");
            } else{
                LogUtil.e("MyHolder ----- " + "安全权限异常！");
            }
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            if(currentField != null){
                LogUtil.e("MyHolder ----- " + currentField.getName() + "参数类型异常！");
            } else{
                LogUtil.e("MyHolder ----- " + "参数类型异常！");
            }
            e.printStackTrace();
            // Type mismatches are logged and then rethrown, so the holder's constructor fails.
            throw e;
        }
    }
}
