/*
 * Tree node for a category hierarchy. Each node holds an id, a name and a type, a list of child
 * nodes and a link back to its parent, and gets image and parcel support from ImageAble. Children
 * can be looked up by position or by id, and getDepth measures the subtree. getDescription builds
 * a comma-joined path from the description stored from the parent. setSonsChecked copies check
 * marks from another node's children onto the matching children here, and Release walks the
 * subtree depth first, emptying child lists and dropping parent links.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形目录
 */
public class CategoryNode extends ImageAble implements Comparable<CategoryNode>{
	
	@JSONField(aliakey="key",key="id")
	private String Id;
	
	@JSONField(key="type")
	private String type;
	
	private boolean isChecked = false;
	private boolean isMultiSelectable = false;
	
	@JSONField(aliakey="value",key="name")
	private String Name;
	
	@JSONField(key="list")
	private ArrayList<CategoryNode> Children;
	
	private CategoryNode Parent;
	
	/**
	 * Snapshot of the parent's getDescription, taken when the parent is set. Later changes to the
	 * parent's id, name or description are not reflected here.
	 */
	private String ParentNodeDescription;
	
	public CategoryNode(){
	}
	
	/**
	 * Records the parent only; this node is not added to the parent's child list.
	 */
	public CategoryNode(CategoryNode parent){
		this.Parent = parent;
		if(this.Parent != null){
			this.ParentNodeDescription = this.Parent.getDescription();
		}
	}
	
	public CategoryNode(String parentNodeDescription){
		this.ParentNodeDescription = parentNodeDescription;
	}
	
	public CategoryNode(String id,String name){
		this.setId(id);
		this.setName(name);
	}
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setChecked(boolean checked){
		this.isChecked = checked;
	}

	public boolean isChecked(){
		return this.isChecked;
	}

	public void setMultiSelectable(boolean multiable){
		this.isMultiSelectable = multiable;
	}

	public boolean isMultiSelectable(){
		return this.isMultiSelectable;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
	
	public void setParent(CategoryNode parent){
		this.Parent = parent;
		if(this.Parent != null){
			this.ParentNodeDescription = this.Parent.getDescription();
		}
	}
	
	public CategoryNode getParent(){
		return Parent;
	}
	
	public String getParentNodeDescription() {
		return ParentNodeDescription;
	}

	public void setParentNodeDescription(String parentNodeDescription) {
		ParentNodeDescription = parentNodeDescription;
	}

	/**
	 * Returns the index of the first child whose id equals key. Returns -1 for a null key, a
	 * missing child list or no match.
	 */
	public int getChildPosition(String key){
		int position = -1;
		if(key != null){
			List<CategoryNode> cates = this.getChildren();
			if(cates != null){
				int count =  cates.size();
				for(int index = 0;index < count;index++){
					CategoryNode cate = cates.get(index);
					if(key.equals(cate.getId())){
						position = index;
						break;
					}
				}
			}
		}
		return position;
	}
	
	/**
	 * 取指定位置的子节点
	 * @param position
	 * @return
	 */
	public CategoryNode getChild(int position){
		CategoryNode node = null;		
		List<CategoryNode> cates = this.getChildren();
		if(cates != null && position >= 0 && position < cates.size()){
			node = cates.get(position);
		}
		return node;
	}
	
	/**
	 * 根据指定的编号取子节点
	 * @param id
	 * @return 
	 */
	public CategoryNode getChild(String id){
		CategoryNode node = null;
		if(id != null){
			List<CategoryNode> cates = this.getChildren();
			if(cates != null){
				for(CategoryNode item : cates){
					if(id.equals(item.getId())){
						node = item;
						break;
					}
				}
			}
		}
		return node;
	}
	
	public List<CategoryNode> getChildren(){
		return Children;
	}
	
	public int getSonsSize(){
		return Children == null ? 0 : Children.size();
	}

	public void addChild(CategoryNode child){
		if(child != null){
			if(Children == null){
				Children = new ArrayList<CategoryNode>();
			}
			Children.add(child);
		}
	}
	
	/**
	 * ArrayList.add(index, element) throws IndexOutOfBoundsException unless 0 <= location <= size,
	 * so on a node without children only 0 is accepted.
	 */
	public void addChild(int location,CategoryNode child){
		if(child != null){
			if(Children == null){
				Children = new ArrayList<CategoryNode>();
			}
			Children.add(location,child);
		}
	}
	
	/**
	 * Appends the given nodes after the existing children and does not keep the argument list.
	 * setChildren, by contrast, stores the caller's list itself, so later edits to that list, and
	 * the clear in Release, act on both.
	 */
	public void addChildren(ArrayList<CategoryNode> children){
		if(children != null){
			if(Children == null){
				Children = new ArrayList<CategoryNode>();
			}
			Children.addAll(children);
		}
	}
	
	public void setChildren(ArrayList<CategoryNode> children){
		Children = children;
	}
	
	/***
	 * 获得树深度
	 * @return
	 */
	public int getDepth(){
		// A leaf has depth 1 and each level adds one. For root → child → grandchild: the
		// grandchild gives 1, the child 1+1=2 and the root 2+1=3.
		if(Children != null && Children.size() > 0){
			int Max  = 1;
			for(CategoryNode child : Children){
				int depth = child.getDepth();
				if(depth > Max){
					Max = depth;
				}
			}
			return Max + 1;
		}else{
			return 1;
		}
	}
	
	/**
	 * 取描述信息
	 * @return 
	 */
	public String getDescription(){
		// With parent description 1,"Root", Id 5 and Name Books the result is 1,"Root",5,"Books".
		// Without a parent description, both Id and Name must pass Validator.isEffective,
		// otherwise "" is returned.
		if(Validator.isEffective(ParentNodeDescription)){
			return new StringBuilder(ParentNodeDescription).append(",").append(Id).append(",").append("\"").append(Name).append("\"").toString();
		}else if(Validator.isEffective(Id) && Validator.isEffective(Name)){
			return new StringBuilder(Id).append(",").append("\"").append(Name).append("\"").toString();
		}else{
			return "";
		}
	}
	
	public String getIdAndName() {
		// String.valueOf and StringBuilder.append turn null into the text "null", so id 5 with no
		// name yields "5,null". setSonChecked matches children by this string.
		return new StringBuilder(String.valueOf(Id)).append(",").append(Name).toString();
	}

	/**
	 * 将指定节点下的子节点在本节点的对应子节点上设为选中
	 * @param checkedNode
	 */
	public void setSonsChecked(CategoryNode checkedNode){
		// Only direct children are compared, not deeper levels. Children here with no match keep
		// their current state, and nothing is ever unchecked.
		if(null != checkedNode && this.getSonsSize() > 0){
			int count = checkedNode.getSonsSize();
			for(int index = 0;index < count;index++){
				CategoryNode son = checkedNode.getChild(index);
				if(setSonChecked(son)){
					continue;
				}
			}
		}
	}
	
	public boolean setSonChecked(CategoryNode checkedSonNode){
		boolean finded = false;
		if(null != checkedSonNode){
			// A child matches when its id-and-name text equals the given node's. Only the first
			// match is marked, and the result tells whether one was found.
			String key = checkedSonNode.getIdAndName();
			int count = getSonsSize();
			for(int index = 0;index < count;index++){
				if(key.equals(getChild(index).getIdAndName())){
					getChild(index).setChecked(true);
					finded = true;
					break;
				}
			}
		}
		return finded;
	}
	
	public void Release(){
		super.Release();
		// Each child is released before the list is cleared, so the subtree is emptied depth
		// first. Afterwards getSonsSize returns 0 and getParent returns null.
		if(Children != null){
			for(CategoryNode obj : Children){
				obj.Release();
			}
			Children.clear();
			Children = null;
		}
		Parent = null;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(getIdAndName());
		if(Children != null && Children.size() > 0){
			buffer.append("sons=[");
			for(CategoryNode info : Children){
				buffer.append("{"+info+"}");
			}
			buffer.append("]");
		}
		return buffer.toString();
	}

	public static final Parcelable.Creator<CategoryNode> CREATOR = new Parcelable.Creator<CategoryNode>() {
		public CategoryNode createFromParcel(Parcel source) {
			CategoryNode info = new CategoryNode();
			info.readFromParcel(source);
			return info;
		}

		public CategoryNode[] newArray(int size) {
			return new CategoryNode[size];
		}
	};

	@Override
	public int compareTo(CategoryNode another) {
		// Orders nodes by the numbers DataConverter.parseInt gives for the two ids. If those are 3
		// and 10, the result is -7 and this node sorts first, where text order would put "10"
		// first.
		return DataConverter.parseInt(this.getId()) - DataConverter.parseInt(another.getId());
	}

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
}
